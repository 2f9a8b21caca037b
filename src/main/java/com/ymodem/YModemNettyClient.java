/*
 * Holds one TCP connection to the receiver and the sending path the YModem handler uses. connect
 * runs on its own worker thread, builds a Netty pipeline that splits input on 0xFF, raises
 * read-idle events, converts between buffers and byte arrays and ends in YModemHandler, then
 * blocks until the channel closes. Failed connects and dropped channels come back through
 * reConnect, which counts attempts. An explicit disConnect suppresses further retries and releases
 * the channel and event loop.
 */
package com.ymodem;

import com.evvotec.EventBusManager.EventManager;
import com.evvotec.EventBusManager.EventType;
import com.evvotec.Lg;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.DelimiterBasedFrameDecoder;
import io.netty.handler.codec.bytes.ByteArrayDecoder;
import io.netty.handler.codec.bytes.ByteArrayEncoder;
import io.netty.handler.timeout.IdleStateHandler;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class YModemNettyClient {

    Bootstrap mBootstrap;
    Channel mChannel;
    EventLoopGroup mGroup;
    String mIp;
    int mPort;
    /**
     * Counts reconnect attempts and is cleared only by disConnect.
     */
    int mReConnectCount = 0;
    // 最大重连次数
    int MAX_RECONNECT_COUNT = 6;
    /**
     * connect sets this to false and disConnect sets it to true; reConnect checks it before trying
     * again.
     */
    volatile boolean isActiveDisconnect = false;// netty断开是否主动 释放Channel

    File mFile;

    private YModemNettyClient() {
    }

    public static YModemNettyClient getInstance() {
        return YModemNettyClient.NettyClientHolder.instance;
    }

    private static class NettyClientHolder {
        public static final YModemNettyClient instance = new YModemNettyClient();
    }

    public void connect(String ip, int port, File file) {
        this.mIp = ip;
        this.mPort = port;
        this.mFile = file;
        isActiveDisconnect = false;
        // Each connect or reConnect runs on a fresh single-thread executor; shutdown lets the
        // submitted task finish and only stops further tasks.
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.execute(new Runnable() {
            @Override
            public void run() {

                if (isConnect()) {
                    Lg.i("socket已经连接无需在连接");
                    return;
                }

                mBootstrap = new Bootstrap();
                // The previous event loop group is shut down before a new one replaces it.
                if (mGroup != null) { mGroup.shutdownGracefully(); }
                mGroup = new NioEventLoopGroup();
                mBootstrap.group(mGroup);
                mBootstrap.channel(NioSocketChannel.class);
                mBootstrap.option(ChannelOption.TCP_NODELAY, true);
                mBootstrap.option(ChannelOption.SO_KEEPALIVE, true);
                mBootstrap.handler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel channel) throws Exception {
                        ChannelPipeline pipeline = channel.pipeline();
                        // Input frames end at a 0xFF byte, which is stripped, and a frame over 128
                        // bytes makes the decoder fail.
                        final ByteBuf delimiter = Unpooled.wrappedBuffer(new byte[]{(byte) 0xff});
                        pipeline.addLast(new DelimiterBasedFrameDecoder(128, true, delimiter));
                        pipeline.addLast(new IdleStateHandler(3, 0, 0, TimeUnit.SECONDS));
                        pipeline.addLast(new ByteArrayEncoder());
                        pipeline.addLast(new ByteArrayDecoder());
                        // Uses the file passed to this call, while reConnect passes back the
                        // stored mFile.
                        pipeline.addLast(new YModemHandler(file));
                    }
                });
                ChannelFuture future;

                try {
                    future = mBootstrap.connect(ip, port).sync();
                    Lg.i("YModemNettyClientIpPort", ip + ":" + port);

                    mChannel = future.channel();
                    // Blocks this worker thread until the channel closes; reconnects after a drop
                    // come from the handler's channelInactive.
                    mChannel.closeFuture().sync();
                } catch (Exception e) {
                    e.printStackTrace();
                    Lg.i("连接异常", e.getMessage());
                    try {
                        // Waits 2 s between failed attempts. After 6 counted retries, it gives up,
                        // disconnects and posts DEVICE_VAPOR_SOCKET_CONNECT_ERROR.
                        Thread.sleep(2000);
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }

                    if (mReConnectCount >= MAX_RECONNECT_COUNT) {//超过最大连接报错
                        disConnect();
                        EventManager.post(EventType.DEVICE_VAPOR_SOCKET_CONNECT_ERROR);
                        return;
                    }
                    // Starts a new attempt on a new thread, and this one ends.
                    reConnect();
                }
            }
        });
        executorService.shutdown();


    }

    public boolean isConnect() {
        return mChannel != null && mChannel.isOpen() && mChannel.isActive();
    }

    public void reConnect() {
        // Stops here after an explicit disConnect, so closing the channel does not start a new
        // connection.
        if (isActiveDisconnect) {
            return;
        }
        mReConnectCount++;
        connect(mIp, mPort, mFile);
    }

    public void disConnect() {
        isActiveDisconnect = true;
        if (mChannel != null) {
            mChannel.close();
            mChannel = null;
        }
        if (mGroup != null) {
            mGroup.shutdownGracefully();
            mGroup = null;
        }
        mReConnectCount = 0;
    }

    public void send(byte[] data) {
        // Data is sent only on an open, active channel; otherwise it is dropped and only a log
        // line records it.
        if (isConnect()) {
            mChannel.writeAndFlush(data).addListener(new ChannelFutureListener() {
                @Override
                public void operationComplete(ChannelFuture channelFuture) throws Exception {
                    Lg.i(YModem.getInstance().getCurrCmd() + " 指令发送 " + channelFuture.isSuccess());
                }
            });
        } else {
            Lg.i(YModem.getInstance().getCurrCmd() + " 指令发送失败!!");
        }
    }


}
