/*
 * Checks that runtimeExecNew returns the first <data> line and still finishes when the command
 * then writes 300000 more bytes.
 */
package com.vellalor.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;

import org.junit.jupiter.api.Test;

/**
 * Runs through stubs/cmd, which surefire puts first on PATH.
 */
class JavaCmdUtilTest {

    @Test
    void outputPastTheDataLineBiggerThanThePipeDoesNotHang() {
        PrintStream stdout = System.out;
        // The call's own console output is discarded and restored in finally.
        System.setOut(new PrintStream(new ByteArrayOutputStream()));
        try {
            // assertTimeoutPreemptively aborts after 20 s, so a hang on a full output pipe fails
            // the test instead of blocking the build.
            String message = assertTimeoutPreemptively(Duration.ofSeconds(20), () -> JavaCmdUtil.runtimeExecNew(
                    "echo '<data>00first'; echo '<data>01second'; head -c 300000 /dev/zero | tr '\\0' x"));
            assertEquals("<data>00first", message);
        } finally {
            System.setOut(stdout);
        }
    }
}
