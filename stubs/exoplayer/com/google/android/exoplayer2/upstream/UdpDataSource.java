// Stand-in for the player library's UdpDataSource: receives the datagrams sent to a udp:// address (joining it when multicast).
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;

public class UdpDataSource implements DataSource {
    private final DefaultBandwidthMeter bandwidthMeter;
    private final DatagramPacket packet;
    private final int socketTimeoutMs;
    private DatagramSocket socket;
    private int packetRemaining;
    private long bytes;
    private long openedMs;

    public UdpDataSource(DefaultBandwidthMeter bandwidthMeter, int maxPacketSize, int socketTimeoutMs) {
        this.bandwidthMeter = bandwidthMeter;
        this.packet = new DatagramPacket(new byte[maxPacketSize], maxPacketSize);
        this.socketTimeoutMs = socketTimeoutMs;
    }

    @Override
    public long open(Uri uri) throws IOException {
        String host = uri.getHost();
        // A missing host or "@" binds on all interfaces here; the library's source looks up the
        // host as given.
        InetAddress address = host == null || host.isEmpty() || host.equals("@") ? null : InetAddress.getByName(host);
        if (address != null && address.isMulticastAddress()) {
            MulticastSocket multicast = new MulticastSocket(uri.getPort());
            multicast.joinGroup(address);
            socket = multicast;
        } else if (address != null) {
            socket = new DatagramSocket(new InetSocketAddress(address, uri.getPort()));
        } else {
            socket = new DatagramSocket(uri.getPort());
        }
        socket.setSoTimeout(socketTimeoutMs);
        openedMs = System.nanoTime() / 1000000;
        packetRemaining = 0;
        return -1;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        if (packetRemaining == 0) {
            socket.receive(packet);
            packetRemaining = packet.getLength();
            bytes += packetRemaining;
        }
        int start = packet.getLength() - packetRemaining;
        int n = Math.min(packetRemaining, length);
        System.arraycopy(packet.getData(), start, buffer, offset, n);
        packetRemaining -= n;
        return n;
    }

    @Override
    public void close() {
        if (socket != null) {
            socket.close();
            socket = null;
        }
        if (bandwidthMeter != null && bytes > 0) {
            bandwidthMeter.onTransfer(bytes, System.nanoTime() / 1000000 - openedMs);
        }
        bytes = 0;
    }
}
