/*
 * Loads the native library once, when this interface is initialized, and exposes its single
 * transaction call through JNA using stdcall conventions.
 */
package com.vellalor.service.dll;

import com.vellalor.constant.PharmaKeyRingConstant;
import com.sun.jna.Native;
import com.sun.jna.win32.StdCallLibrary;

/**
 * JNA binding to the native card transaction library.
 */
public interface PharmaKeyRingDll extends StdCallLibrary {

    PharmaKeyRingDll PHARMAKEYRINGDLL =
            Native.loadLibrary(PharmaKeyRingConstant.DLL_PATH, PharmaKeyRingDll.class);

    /**
     * out and message must be caller-allocated byte arrays; JNA copies native writes back into
     * them after the call.
     */
    int KCardTrans(String execName, String para, byte[] out, byte[] message);
}
