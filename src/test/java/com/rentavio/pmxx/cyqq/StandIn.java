package com.rentavio.pmxx.cyqq;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.snowfish.cn.ganga.helper.SFOnlineSplashActivity;

import java.net.Socket;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/** Test helpers: the stand-in server, started once per port, the game's start, and waits. */
public class StandIn {

    public static final int PORT = 18765;
    private static final Map<Integer, Process> servers = new HashMap<>();

    /** Starts stubs/server/StandInServer.java with these arguments unless its port already answers. */
    public static synchronized void server(int port, String... more) throws Exception {
        // The socket probe also finds a server started by another JVM, so a second copy is never
        // launched on a busy port.
        if (servers.containsKey(port) || listening(port)) {
            return;
        }
        // The command is the java launcher, the source file, the port, then any extras. For
        // example, server(18766, "3.2") runs StandInServer.java with 18766 and 3.2. The source
        // path is relative to the working directory.
        String[] command = new String[3 + more.length];
        command[0] = System.getProperty("java.home") + "/bin/java";
        command[1] = "stubs/server/StandInServer.java";
        command[2] = String.valueOf(port);
        System.arraycopy(more, 0, command, 3, more.length);
        Process process = new ProcessBuilder(command).inheritIO().start();
        servers.put(port, process);
        // Kills the child process when the test JVM exits.
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        // Waits at most 30 s (300 × 100 ms). If the port still does not answer, this returns
        // quietly and the first request fails instead.
        for (int i = 0; i < 300 && !listening(port); i++) {
            Thread.sleep(100);
        }
    }

    private static boolean listening(int port) {
        try (Socket socket = new Socket("127.0.0.1", port)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Launches the splash as Android would, lets it end and starts the activity it hands off to. */
    public static MainActivity startGame() {
        MySplashActivity splash = Robolectric.buildActivity(MySplashActivity.class).setup().get();
        // Advances the main looper's clock by the splash time, so the delayed hand-off to the next
        // activity runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SFOnlineSplashActivity.SPLASH_MILLIS));
        Intent next = shadowOf(splash).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    /** Waits up to 10 s, idling the main looper, for a log line of the tag that passes the test. */
    public static String awaitLog(String tag, Predicate<String> test) throws InterruptedException {
        // 200 rounds of 50 ms make the 10 s limit. Each round runs posted main-thread work first.
        // The log is not cleared here, so a matching line from before the call also counts.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
                if (test.test(item.msg)) {
                    return item.msg;
                }
            }
            Thread.sleep(50);
        }
        // fail throws, so the null below is never returned.
        fail("no " + tag + " log line came");
        return null;
    }

    /** The message that the game got with this state, as UnityPlayer logged it. */
    public static String awaitGame(int state) throws InterruptedException {
        // The trailing comma keeps state 1 from matching 10 or 12.
        return awaitLog("UnityPlayer", m -> m.contains("{\"state\":" + state + ","));
    }
}
