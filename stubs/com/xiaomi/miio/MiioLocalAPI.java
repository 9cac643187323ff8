// Stand-in for the device LAN library: sends the call as one line of JSON over TCP to the
// device's host ("host" or "host:port", port 54321 by default) and hands on the one line it
// answers. The device id and token go with the call as "did" and "token". When no device
// answers, the reply is null.
package com.xiaomi.miio;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public class MiioLocalAPI {
    public static void rpc(final String host, final String body, final long did, final String token,
                           final MiioLocalRpcResponse response) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String[] hostPort = host.split(":");
                int port = hostPort.length > 1 ? Integer.parseInt(hostPort[1]) : 54321;
                String line = null;
                // Uses TCP with plain JSON lines, where the device LAN protocol it stands in for
                // runs over UDP on that port.
                try (Socket socket = new Socket(hostPort[0], port)) {
                    socket.setSoTimeout(30000);
                    PrintWriter out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(),
                            StandardCharsets.UTF_8), true);
                    out.println(new JSONObject(body).put("did", did).put("token", token));
                    line = new BufferedReader(new InputStreamReader(socket.getInputStream(),
                            StandardCharsets.UTF_8)).readLine();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                response.onResponse(line);
            }
        }).start();
    }
}
