/*
 * A daemon thread reads standard input into a queue, and the loop pumps AppHost every 50 ms
 * whether or not a line came, so the app keeps running between commands. Each command prints "ok"
 * or the exception it threw. When the input ends, "quit" is queued, which ends the run.
 */
package com.nortenex.jsq.standin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Starts the stand-in server and runs the app from OpenActivity under Robolectric, driven by
 * commands on standard input (README.md "Run the app"):
 * <pre>
 *   screen            print the current activity, any dialog and each visible view
 *   click ID[#N]      click the (N-th) visible view with this id name ("Text" for a view's text)
 *   type ID TEXT      put TEXT into the text field ID
 *   back              press back
 *   wait SECONDS      let the app run
 *   dns NAME          write a DNS query into the VPN's TUN device and print the answer
 *   udp HOST:PORT TEXT  write a UDP datagram into the TUN device and print what comes back
 *   notice TITLE TEXT   post a notice at the server, shown once from now for a day
 *   banner TEXT       set the main screen's banner at the server ("banner" alone clears it)
 *   track on|off      have the app report its VPN connections, or not
 *   notification      print the app's notifications; "notification click" taps its connect button
 *   network off|wifi|mobile  the device loses its network, then gets one of this kind
 *   quit
 * </pre>
 * Not a test: JUnitCore runs it (its name does not match surefire's test patterns).
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void run() throws Exception {
        BlockingQueue<String> commands = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                String line;
                while ((line = in.readLine()) != null) commands.add(line);
            } catch (Exception ignored) {
            }
            commands.add("quit");
        });
        reader.setDaemon(true);
        reader.start();
        try (StandInServer server = StandInServer.startWhenFree()) {
            server.verbose = true;
            AppHost host = new AppHost();
            // by name, so the launcher compiles while parts of the app are still out of the build
            host.launch(Class.forName("com.nortenex.jsq.ui.OpenActivity").asSubclass(android.app.Activity.class));
            System.out.println("[launcher] ready; commands: screen, click ID[#N], type ID TEXT, back, wait SECONDS, dns NAME, udp HOST:PORT TEXT, "
                    + "notice TITLE TEXT, banner TEXT, track on|off, notification [click], network off|wifi|mobile, quit");
            while (true) {
                String line = commands.poll(50, TimeUnit.MILLISECONDS);
                host.pump();
                if (line == null || line.trim().isEmpty()) continue;
                System.out.println("> " + line.trim());
                String[] w = line.trim().startsWith("click \"") ? new String[]{"click", line.trim().substring(6)}
                        : line.trim().split("\\s+", 3);
                try {
                    switch (w[0]) {
                        case "screen":
                            System.out.print(host.screen());
                            break;
                        case "click": {
                            String[] id = w[1].split("#");
                            host.click(id[0], id.length > 1 ? Integer.parseInt(id[1]) : 0);
                            break;
                        }
                        case "type":
                            host.type(w[1], w.length > 2 ? w[2] : "");
                            break;
                        case "back":
                            host.back();
                            break;
                        case "rotate":
                            host.rotate();
                            break;
                        case "wait":
                            host.run((long) (Double.parseDouble(w[1]) * 1000));
                            break;
                        case "dns":
                            System.out.println(host.tun() == null || host.tun().closed() ? "[launcher] no VPN"
                                    : w[1] + " -> " + host.tun().resolve(w[1], 5000));
                            break;
                        case "udp": {
                            if (host.tun() == null || host.tun().closed()) {
                                System.out.println("[launcher] no VPN");
                                break;
                            }
                            String[] to = w[1].split(":");
                            byte[] back = host.tun().udp(to[0], Integer.parseInt(to[1]),
                                    (w.length > 2 ? w[2] : "").getBytes(StandardCharsets.UTF_8), 5000);
                            System.out.println(back == null ? "[launcher] no reply" : "reply: " + new String(back, StandardCharsets.UTF_8));
                            break;
                        }
                        case "notice": {
                            long now = System.currentTimeMillis();
                            System.out.println("[launcher] notice " + server.postNotice(w[1], w.length > 2 ? w[2] : "", null,
                                    now, now + 86400000L, 1, 1));
                            break;
                        }
                        case "banner":
                            if (w.length < 2) server.clearBanner();
                            else server.setBanner(line.trim().substring(7), "Notice", line.trim().substring(7));
                            break;
                        case "track":
                            server.setTrack("on".equals(w[1]));
                            break;
                        case "notification":
                            if (w.length > 1 && w[1].equals("click")) host.clickNotification("connect");
                            else System.out.print(host.notifications());
                            break;
                        case "network":
                            host.network(w.length > 1 ? w[1] : "");
                            break;
                        case "quit":
                            return;
                        default:
                            System.out.println("[launcher] unknown command: " + w[0]);
                    }
                    System.out.println("[launcher] ok");
                } catch (RuntimeException | java.io.IOException e) {
                    System.out.println("[launcher] " + e);
                }
                System.out.flush();
            }
        }
    }
}
