/*
 * Drives the sender side of a YModem transfer from the receiver's replies. Each decoded reply is
 * matched on its length and bytes, then on YModem's command state, to choose the next frame, which
 * is sent through YModemNettyClient. Channel events start the handshake by sending ota_ymode,
 * resend it on read timeouts until the receiver answers, and reconnect when the channel drops.
 */
package com.ymodem;

import static com.ymodem.YModem.ACK;
import static com.ymodem.YModem.C;
import static com.ymodem.YModem.CAN;
import static com.ymodem.YModem.CMD_FILE_0000;
import static com.ymodem.YModem.CMD_FILE_BODY;
import static com.ymodem.YModem.CMD_FILE_EOT;
import static com.ymodem.YModem.CMD_FILE_INFO;
import static com.ymodem.YModem.CMD_FILE_PREPARE;
import static com.ymodem.YModem.NAK;

import com.evvotec.EventBusManager.EventManager;
import com.evvotec.EventBusManager.EventType;
import com.evvotec.Lg;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class YModemHandler extends SimpleChannelInboundHandler<byte[]> {
	File mFile;
	/**
	 * Set by the first C from the receiver; it stops the idle handler from sending ota_ymode
	 * again.
	 */
	public boolean isServerResponseOta = false;

	public YModemHandler(File file) {
		this.mFile = file;
		// A new handler is built for each connection, so every connection restarts the state
		// machine.
		YModem.getInstance().setCurrCmd(CMD_FILE_PREPARE);
		Lg.i("YModemHandler");
	}

	@Override
	public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
		super.channelRead(ctx, msg);
	}

	@Override
	protected void messageReceived(ChannelHandlerContext ctx, byte[] msg) throws Exception {
		if (msg == null || msg.length <= 0) {
			return;
		}

		int length = msg.length;
		Lg.i("接受服务器返回数据MSG = " + Arrays.toString(msg) + " -- length = " + length + " --- YModem状态机 = " + YModem.getInstance().getCurrCmd());

		// Replies of four or more bytes are checked for three CAN bytes from index 1 onward; that
		// cancels the transfer and reports an update error.
		if (msg.length >= 4) {
			if (msg[1] == CAN && msg[2] == CAN && msg[3] == CAN) {
				Lg.i("文件传输终止！！！");
				YModem.getInstance().setCurrCmd(CMD_FILE_PREPARE);
				EventManager.post(EventType.DEVICE_VAPOR_UPDATE_ERROR);
				return;
			}
		}

		if (length == 1) {
			if (msg[0] == C) {
				isServerResponseOta = true;
				// Only a C in the prepare state opens the file and sends the header frame; a C in
				// any other state is ignored.
				if (YModem.getInstance().getCurrCmd() == CMD_FILE_PREPARE) {//启动文件传输
					byte[] fileInfo = YModem.getInstance().getFileInfo(mFile);
					if (fileInfo == null) {
						EventManager.post(EventType.DEVICE_VAPOR_UPDATE_ERROR);
						return;
					}
					YModemNettyClient.getInstance().send(fileInfo);
				}
			} else if (msg[0] == ACK) {
				// In the body state each ACK brings the next packet, or EOT after the last one.
				if (YModem.getInstance().getCurrCmd() == CMD_FILE_BODY) {//已经接受文件信息，可以发送数据
					YModemNettyClient.getInstance().send(YModem.getInstance().getFileDataOrEOT());
				} else if (YModem.getInstance().getCurrCmd() == CMD_FILE_0000) {
					Lg.i("文件发送结束");
					EventManager.post(EventType.DEVICE_VAPOR_UPDATE_COMPETE);
					YModem.getInstance().setCurrCmd(CMD_FILE_PREPARE);
				}
			} else if (msg[0] == NAK) { //接收错误，重传
				if (YModem.getInstance().getCurrCmd() == CMD_FILE_BODY) {
					// Steps the counters back so the packet that was refused is built and sent
					// again.
					YModem.getInstance().errorDataRollback();
					YModemNettyClient.getInstance().send(YModem.getInstance().getFileDataOrEOT());
				} else if (YModem.getInstance().getCurrCmd() == CMD_FILE_EOT) {
					YModemNettyClient.getInstance().send(YModem.getInstance().getEOT());
				}
			}
		} else if (length == 2) {
			// ACK followed by C answers either the header frame, which starts the data packets, or
			// EOT, which brings the closing zero packet.
			if (msg[0] == ACK && msg[1] == C) {
				if (YModem.getInstance().getCurrCmd() == CMD_FILE_INFO) {//准备就绪
					YModemNettyClient.getInstance().send(YModem.getInstance().getFileDataOrEOT());
				} else if (YModem.getInstance().getCurrCmd() == CMD_FILE_EOT) {//EOT_ACK
					YModemNettyClient.getInstance().send(YModem.getInstance().getLastData0000());
				}
			}
		}
	}

	@Override
	public void channelRegistered(ChannelHandlerContext ctx) throws Exception {

		super.channelRegistered(ctx);
		Lg.i("channelRegistered");
	}

	@Override
	public void channelActive(ChannelHandlerContext ctx) throws Exception {
		super.channelActive(ctx);
		Lg.i("channelActive 发送ota_ymode");
		YModemNettyClient.getInstance().send("ota_ymode".getBytes(StandardCharsets.UTF_8));
	}

	@Override
	public void channelInactive(ChannelHandlerContext ctx) throws Exception {
		super.channelInactive(ctx);
		Lg.i("channelInactive");
		// Does nothing after an explicit disConnect, because isActiveDisconnect is set then.
		YModemNettyClient.getInstance().reConnect();
	}

	@Override
	public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
		super.userEventTriggered(ctx, evt);
		// 读超时且服务器尚未响应时重发ota_ymode
		if (evt instanceof IdleStateEvent) {

			// IdleStateHandler in the client pipeline raises this after 3 seconds without input.
			if (((IdleStateEvent) evt).state() == IdleState.READER_IDLE) {
				if (!isServerResponseOta) {
					Lg.i("userEventTriggered 发送ota_ymode");
					YModemNettyClient.getInstance().send("ota_ymode".getBytes(StandardCharsets.UTF_8));
				}
			}
		}
	}

	@Override
	public void channelReadComplete(ChannelHandlerContext ctx) throws Exception {
		super.channelReadComplete(ctx);
		ctx.flush();
	}


	@Override
	public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
		super.exceptionCaught(ctx, cause);
		Lg.i("exceptionCaught = " + cause.getMessage());
		// Closing the channel fires channelInactive, which tries to reconnect.
		ctx.close();
	}
}
