/*
 * Compiles the Java sources in the stubs directory once per JVM into a temporary directory,
 * against the classes that hold BtsConfiguration, and runs their BtsStandIn class in a child JVM.
 * A daemon thread copies every line the child prints, errors included, into a shared list. waitFor
 * blocks on that list's monitor until a matching line arrives or the time runs out. show opens a
 * TCP connection to port 3210, reads up to the "> " prompt, sends one show command and returns the
 * answer without its first and last lines; show(topic) uses the address given after --ip.
 */
package com.dalrevia.btsinstaller;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.tools.ToolProvider;

/**
 * Test helper: runs the base station stand-in of stubs/ (compiled once against the program's classes)
 * as a separate process, keeps what it prints, and asks its CLI on port 3210.
 */
public class StandIn {

    /**
     * Filesystem path of the directory or archive that BtsConfiguration was loaded from; it is
     * both the compile classpath and part of the child's classpath.
     */
    private static final String PROGRAM = BtsConfiguration.class.getProtectionDomain().getCodeSource().getLocation().getPath();
    /**
     * Temporary output directory of the stub compile, shared by all instances; null until the
     * first compile.
     */
    private static File classes;
    private final Process process;
    /**
     * Every output line of the child in order, guarded by its own monitor, which the reader thread
     * notifies after each add.
     */
    private final List lines = new ArrayList();
    private final String ip;

    /**
     * Runs once per JVM: later calls from any instance return as soon as classes is set, and
     * synchronized keeps two constructors from compiling at the same time.
     */
    private static synchronized void compile() throws IOException {
        if (classes != null) {
            return;
        }
        classes = Files.createTempDirectory("standin").toFile();
        List args = new ArrayList();
        // Stub sources are read as ISO-8859-1 and compiled against the program's classes.
        String[] fixed = {"-nowarn", "-encoding", "ISO-8859-1", "-cp", PROGRAM, "-d", classes.getPath()};
        for (int i = 0; i < fixed.length; i++) {
            args.add(fixed[i]);
        }
        // Resolved against the working directory, so the tests depend on running from the
        // directory that holds stubs.
        File[] files = new File("stubs").listFiles();
        for (int i = 0; i < files.length; i++) {
            if (files[i].getName().endsWith(".java")) {
                args.add(files[i].getPath());
            }
        }
        // Null streams make the compiler use the standard input, output and error; a non-zero
        // result means some source failed to compile.
        if (ToolProvider.getSystemJavaCompiler().run(null, null, null, (String[]) args.toArray(new String[0])) != 0) {
            throw new IllegalStateException("stubs/ does not compile");
        }
    }

    /** Starts a stand-in with the given options; with --ip it waits until its OML port answers. */
    public StandIn(String[] options) throws Exception {
        compile();
        List cmd = new ArrayList();
        cmd.add(new File(System.getProperty("java.home"), "bin/java").getPath());
        cmd.add("-cp");
        // Stub classes come first, so a class they define takes precedence over one of the same
        // name in the program's classes.
        cmd.add(classes.getPath() + File.pathSeparator + PROGRAM);
        cmd.add("BtsStandIn");
        String address = null;
        for (int i = 0; i < options.length; i++) {
            cmd.add(options[i]);
            // The value after --ip is kept as the address for show(topic).
            if (options[i].equals("--ip")) {
                address = options[i + 1];
            }
        }
        ip = address;
        // Stderr is merged into stdout so one reader sees all output and the child can't block on
        // a full, unread error pipe.
        process = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        Thread reader = new Thread() {
            public void run() {
                try {
                    BufferedReader r = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    for (String line; (line = r.readLine()) != null;) {
                        synchronized (lines) {
                            lines.add(line);
                            lines.notifyAll();
                        }
                    }
                } catch (IOException e) {
                }
            }
        };
        // Daemon, so a child that never closes its output doesn't keep the test JVM alive.
        reader.setDaemon(true);
        reader.start();
        if (ip != null) {
            // Readiness is taken from the first line holding "Up:", waited for up to 20 s; without
            // --ip the constructor returns at once.
            waitFor("Up:", 20000);
        }
    }

    /** Waits until the stand-in prints a line holding text; returns that line. */
    public String waitFor(String text, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // Starts from the first line on every call, so a matching line printed before the call is
        // returned at once; seen keeps later passes from rescanning lines already checked.
        int seen = 0;
        synchronized (lines) {
            while (true) {
                for (; seen < lines.size(); seen++) {
                    if (((String) lines.get(seen)).indexOf(text) >= 0) {
                        return (String) lines.get(seen);
                    }
                }
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    throw new AssertionError("stand-in did not print '" + text + "':\n" + output());
                }
                // wait releases the monitor so the reader thread can add lines, and returns on
                // notifyAll or when the remaining time runs out.
                lines.wait(left);
            }
        }
    }

    /** Everything the stand-in printed so far. */
    public String output() {
        synchronized (lines) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < lines.size(); i++) {
                sb.append(lines.get(i)).append('\n');
            }
            return sb.toString();
        }
    }

    /** Asks the stand-in's CLI (at the given address) "show topic" and returns its answer. */
    public static String show(String address, String topic) throws IOException {
        Socket s = new Socket();
        // Connect and each read are limited to 5 s, so a silent CLI raises an exception instead of
        // hanging.
        s.connect(new InetSocketAddress(address, 3210), 5000);
        s.setSoTimeout(5000);
        try {
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            // Discards the greeting up to the first prompt.
            readToPrompt(in);
            out.write(("show " + topic + "\n").getBytes("ISO-8859-1"));
            out.flush();
            String answer = readToPrompt(in);
            out.write("exit\n".getBytes("ISO-8859-1"));
            out.flush();
            int start = answer.indexOf('\n');
            int end = answer.lastIndexOf('\n');
            return start < end ? answer.substring(start + 1, end).replace("\r", "") : "";
        } finally {
            s.close();
        }
    }

    private static String readToPrompt(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (int ch; (ch = in.read()) >= 0;) {
            sb.append((char) ch);
            // Stops right after a '>' followed by a space; at end of stream it returns whatever
            // was read.
            if (ch == ' ' && sb.length() > 1 && sb.charAt(sb.length() - 2) == '>') {
                break;
            }
        }
        return sb.toString();
    }

    public String show(String topic) throws IOException {
        return show(ip, topic);
    }

    public void stop() throws InterruptedException {
        process.destroy();
        process.waitFor();
    }
}
