package com.syrerio.twg;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Runs a program of the product as its README command does: its main in a
 * JVM of its own, on the test class path, with twg.root and other settings
 * given as "-Dname=value" words before the class name.
 */
public final class Program
{
    public final int exitCode;
    public final String output;

    private Program(int exitCode, String output)
    {
        this.exitCode = exitCode;
        this.output = output;
    }

    /** Starts "java [-Dsettings] mainClass args" with twg.root = root, in root; output and errors merged. */
    public static Process start(File root, String... command) throws IOException
    {
        return start(root, root, command);
    }

    /** The same, in the working directory dir. */
    public static Process start(File root, File dir, String... command) throws IOException
    {
        List<String> cmd = new ArrayList<>();
        // The java of the running JVM, so the child runs the same Java as the test.
        cmd.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
        cmd.add("-cp");
        cmd.add(System.getProperty("java.class.path"));
        // Settings must precede the class name; java passes words after it to main.
        cmd.add("-Dtwg.root=" + root.getAbsolutePath());
        for (String word : command)
            cmd.add(word);
        // Errors merged into output, so one reader drains both and a full pipe cannot stall the
        // child.
        return new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).start();
    }

    /** Starts a server program (the stand-in management server) and waits until it says it listens. */
    public static Process startListening(File root, String... command) throws IOException, InterruptedException
    {
        Process p = start(root, command);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(p.getInputStream(), out);
        // Waits up to 30 s; a server that never says "listening" is killed and the test fails.
        String said = awaitOutput(p, out, "listening", 30000);
        if (!said.contains("listening"))
        {
            p.destroyForcibly();
            throw new IOException("not listening: " + said);
        }
        return p;
    }

    /** A TCP port of this machine that nothing listens on now. */
    public static String freePort() throws IOException
    {
        try (ServerSocket s = new ServerSocket(0)) {
            return Integer.toString(s.getLocalPort());
        }
    }

    /** Runs the program to its end (at most a minute) and returns its exit code and output. */
    public static Program run(File root, String... command) throws IOException, InterruptedException
    {
        Process p = start(root, command);
        // Closed input: a program reading stdin sees end of stream instead of waiting.
        p.getOutputStream().close();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Thread reader = copy(p.getInputStream(), out);
        if (!p.waitFor(60, TimeUnit.SECONDS))
            p.destroyForcibly();
        // Lets the reader copy what is left in the pipe after the program ends.
        reader.join(5000);
        return new Program(p.exitValue(), out.toString("UTF-8"));
    }

    /** Reads a running program's output until it holds text; returns all read so far. */
    public static String awaitOutput(Process p, ByteArrayOutputStream out, String text, long millis) throws InterruptedException
    {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end)
        {
            // Locks out, as the copy thread does for each write.
            synchronized (out)
            {
                if (out.toString().contains(text))
                    break;
            }
            Thread.sleep(100);
        }
        synchronized (out)
        {
            return out.toString();
        }
    }

    /** Copies a stream into out on a daemon thread. */
    public static Thread copy(InputStream in, ByteArrayOutputStream out)
    {
        Thread t = new Thread(() -> {
            byte[] buf = new byte[4096];
            try {
                int n;
                // read returns -1 at end of stream, which ends the loop.
                while ((n = in.read(buf)) > 0)
                    synchronized (out) { out.write(buf, 0, n); }
            } catch (IOException e) {
                // the program ended
            }
        });
        // Daemon, so a reader stuck on a live pipe does not keep the test JVM alive.
        t.setDaemon(true);
        t.start();
        return t;
    }
}
