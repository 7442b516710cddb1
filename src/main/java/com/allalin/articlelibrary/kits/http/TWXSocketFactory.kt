/*
 * Wraps another SocketFactory so that every createSocket overload delegates to it and returns the
 * socket only after configureSocket tags it for TrafficStats.
 */
package com.allalin.articlelibrary.kits.http

import android.net.TrafficStats
import java.io.IOException
import java.net.InetAddress
import java.net.Socket
import javax.net.SocketFactory

class TWXSocketFactory(
    private val delegate: SocketFactory
) : SocketFactory() {

    /**
     * The unconnected overload is tagged before any connect, so all of its traffic is counted
     * under the tag.
     */
    @Throws(IOException::class)
    override fun createSocket(): Socket {
        return configureSocket(delegate.createSocket())
    }

    @Throws(IOException::class)
    override fun createSocket(host: String, port: Int): Socket {
        return configureSocket(delegate.createSocket(host, port))
    }

    @Throws(IOException::class)
    override fun createSocket(host: String, port: Int, localAddress: InetAddress, localPort: Int): Socket {
        return configureSocket(delegate.createSocket(host, port, localAddress, localPort))
    }

    @Throws(IOException::class)
    override fun createSocket(host: InetAddress, port: Int): Socket {
        return configureSocket(delegate.createSocket(host, port))
    }

    @Throws(IOException::class)
    override fun createSocket(host: InetAddress, port: Int, localAddress: InetAddress, localPort: Int): Socket {
        return configureSocket(delegate.createSocket(host, port, localAddress, localPort))
    }

    // Tags the socket's traffic for network statistics
    @Throws(IOException::class)
    private fun configureSocket(socket: Socket): Socket {
        // tagSocket applies the calling thread's current tag, so setting it first is required; the
        // thread tag stays set after this method returns.
        TrafficStats.setThreadStatsTag(200)
        TrafficStats.tagSocket(socket)
        return socket
    }
}
