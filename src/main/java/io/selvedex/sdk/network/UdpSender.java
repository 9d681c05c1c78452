/*
 * Sends one UDP datagram to a host and port decoded from a 17-character code, where twelve digits
 * give four 3-digit octets and the last five give the port. send does nothing if decoding failed.
 * It sets statusCode to 201 when there is no message, and to 200 once the packet is handed to the
 * socket.
 */
package io.selvedex.sdk.network;

import io.selvedex.sdk.component.AbxLog;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public final class UdpSender {

    private String message;
    private String host;
    private int port;

    /**
     * Stays 0 when the host or port is invalid or an IOException occurs; it becomes 200 after a
     * send and 201 when there is no message.
     */
    public int statusCode = 0;

    public UdpSender(String barcode, String message) {
        this.host = toIpAddress(barcode);

        // -1 marks an unusable code and makes send return at once.
        int port = -1;

        if (barcode != null && barcode.length() == 17) {
            String portStr = barcode.substring(12, 17);
            // Example: tail 08080 becomes 8080, while tail 12345 is parsed as is; a non-digit tail
            // makes the constructor throw NumberFormatException.
            if (portStr.charAt(0) == '0') {
                portStr = portStr.substring(1, 5);
            }
            port = Integer.parseInt(portStr);
        }

        this.port = port;
        this.message = message;

        AbxLog.d("SKB:: Attempting to connect to " + host + ":" + port, true);
    }

    public void send() {

        if (host == null || port == -1) {
            return;
        }

        if (this.message == null) {
            // nothing to send
            AbxLog.d("SKB:: Message is invalid. Skip this turn.", true);

            this.statusCode = 201; // nothing to send
            return;
        }

        DatagramSocket clientSocket = null;
        try {
            InetAddress inet = InetAddress.getByName(this.host);
            clientSocket = new DatagramSocket();
            // Encoded with the platform default charset.
            byte[] sendData = this.message.getBytes();

            DatagramPacket sendPacket = new DatagramPacket(sendData, sendData.length, inet,
                    this.port);
            clientSocket.send(sendPacket);

            this.statusCode = 200;

            AbxLog.d("SKB:: Client sent " + message + " to the server." , true);

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (clientSocket != null) {
                clientSocket.close();
            }
        }
    }

    // The first 12 characters hold four zero-padded 3-digit octets
    private static String toIpAddress(String barcode) {
        String ip = null;

        if (barcode != null && barcode.length() == 17) {
            String front = barcode.substring(0, 12);

            String rs = "";

            for (int i = 0; i < front.length(); i += 3) {
                rs += front.substring(i, i + 3) + ".";
            }
            // Example: 192168001010 first builds 192.168.001.010. with a trailing dot, and the cut
            // to 15 characters drops that dot.
            rs = rs.substring(0, 15);
            ip = rs;
            return ip;
        }
        return ip;
    }
}
