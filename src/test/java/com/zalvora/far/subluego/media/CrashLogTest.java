package com.zalvora.far.subluego.media;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.evvotec.DirHelper;
import com.obnotix.MyCrashHandler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;

/** The application installs the crash handler, which writes the stack trace to the crash-log folder. */
@RunWith(RobolectricTestRunner.class)
public class CrashLogTest {

    /** Keeps the handler's System.exit from ending the test run; counts the attempts. */
    private static final class NoExit extends SecurityManager {
        final java.util.concurrent.atomic.AtomicInteger exits = new java.util.concurrent.atomic.AtomicInteger();

        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkExit(int status) {
            exits.incrementAndGet();
            throw new SecurityException("exit " + status);
        }
    }

    @After
    public void allowExit() {
        System.setSecurityManager(null);
    }

    @Test
    public void crashIsWrittenToLogFile() throws Exception {
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(String.valueOf(handler), handler instanceof MyCrashHandler);
        File dir = DirHelper.checkOpenCrashLog();
        NoExit noExit = new NoExit();
        System.setSecurityManager(noExit);
        // the writer thread's refused exit must not reach the crash handler again (it would write a
        // second log): replaced before the crash, as the writer may finish before the handler returns
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> { });
        try {
            handler.uncaughtException(Thread.currentThread(), new IllegalStateException("diving too deep"));
            fail("the handler ends the process");
        } catch (SecurityException expected) {
        }
        // the writer thread ends the process too, once the file is written
        MediaTestSupport.await(() -> noExit.exits.get() >= 2, 10000);
        MediaTestSupport.await(() -> {
            File[] logs = dir.listFiles((d, name) -> name.endsWith(".txt"));
            return logs != null && logs.length == 1
                    && new String(Files.readAllBytes(logs[0].toPath())).contains("IllegalStateException: diving too deep");
        }, 10000);
    }
}
