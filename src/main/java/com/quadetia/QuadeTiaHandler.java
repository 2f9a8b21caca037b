package com.quadetia;

import static com.quadetia.QuadeTia.ACK;
import static com.quadetia.QuadeTia.C;
import static com.quadetia.QuadeTia.CAN;
import static com.quadetia.QuadeTia.CMD_FILE_0000;
import static com.quadetia.QuadeTia.CMD_FILE_BODY;
import static com.quadetia.QuadeTia.CMD_FILE_EOT;
import static com.quadetia.QuadeTia.CMD_FILE_INFO;
import static com.quadetia.QuadeTia.CMD_FILE_PREPARE;
import static com.quadetia.QuadeTia.NAK;

import com.evvotec.EventBusManager.EventManager;
import com.evvotec.Lg;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Reacts to the peer's one- and two-byte replies. The transfer state lives in the QuadeTia
 * singleton, not in this handler.
 */
public class QuadeTiaHandler extends SimpleChannelInboundHandler<byte[]> {
	File mFile;
	public boolean isServerResponseOta = false;

	public QuadeTiaHandler(File file) {
		this.mFile = file;
		// Resetting to PREPARE lets the next C from the peer start a fresh transfer.
		QuadeTia.getInstance().setCurrCmd(CMD_FILE_PREPARE);
		Lg.i("QuadeTiaHandler");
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
		Lg.i("接受服务器返回数据MSG = " + Arrays.toString(msg) + " -- length = " + length + " --- YModem状态机 = " + QuadeTia.getInstance().getCurrCmd());

		if (msg.length >= 4) {
			// Cancellation is three CAN bytes at offsets 1 to 3 of a frame of at least four bytes.
			// It resets the state so a later C can restart.
			if (msg[1] == CAN && msg[2] == CAN && msg[3] == CAN) {
				Lg.i("文件传输终止！！！");
				QuadeTia.getInstance().setCurrCmd(CMD_FILE_PREPARE);
				EventManager.post(1540);
				return;
			}
		}

		if (length == 1) {
			if (msg[0] == C) {
				// Once the peer has answered, the reader-idle timer stops resending ota_ymode.
				isServerResponseOta = true;
				// A C only starts the header in PREPARE, so repeated C bytes during a transfer are
				// ignored.
				if (QuadeTia.getInstance().getCurrCmd() == CMD_FILE_PREPARE) {//启动文件传输
					QuadeTiaNettyClient.getInstance().send(QuadeTia.getInstance().getFileInfo(mFile));
				}
			} else if (msg[0] == ACK) {
				// Each ACK while sending data yields the next packet, or EOT once every packet has
				// gone out.
				if (QuadeTia.getInstance().getCurrCmd() == CMD_FILE_BODY) {//已经接受文件信息，可以发送数据
					QuadeTiaNettyClient.getInstance().send(QuadeTia.getInstance().getFileDataOrEOT());
				} else if (QuadeTia.getInstance().getCurrCmd() == CMD_FILE_0000) {
					Lg.i("文件发送结束");
					EventManager.post(1539);
					QuadeTia.getInstance().setCurrCmd(CMD_FILE_PREPARE);
				}
			} else if (msg[0] == NAK) { //接收错误，重传
				if (QuadeTia.getInstance().getCurrCmd() == CMD_FILE_BODY) {
					// On NAK the same packet is rebuilt, never a cached copy: step back, then
					// regenerate.
					QuadeTia.getInstance().errorDataRollback();
					QuadeTiaNettyClient.getInstance().send(QuadeTia.getInstance().getFileDataOrEOT());
				} else if (QuadeTia.getInstance().getCurrCmd() == CMD_FILE_EOT) {
					QuadeTiaNettyClient.getInstance().send(QuadeTia.getInstance().getEOT());
				}
			}
		} else if (length == 2) {
			// ACK followed by C means "send the next stage": after the header, the first data
			// packet; after EOT, the closing block.
			if (msg[0] == ACK && msg[1] == C) {
				if (QuadeTia.getInstance().getCurrCmd() == CMD_FILE_INFO) {//准备就绪
					QuadeTiaNettyClient.getInstance().send(QuadeTia.getInstance().getFileDataOrEOT());
				} else if (QuadeTia.getInstance().getCurrCmd() == CMD_FILE_EOT) {//EOT_ACK
					QuadeTiaNettyClient.getInstance().send(QuadeTia.getInstance().getLastData0000());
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
		// Asks the peer to switch into QuadeTia mode. The transfer itself waits for its C.
		QuadeTiaNettyClient.getInstance().send("ota_ymode".getBytes(StandardCharsets.UTF_8));
	}

	@Override
	public void channelInactive(ChannelHandlerContext ctx) throws Exception {
		super.channelInactive(ctx);
		Lg.i("channelInactive");
		// Reconnects unless disConnect was called first.
		QuadeTiaNettyClient.getInstance().reConnect();
	}

	@Override
	public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
		super.userEventTriggered(ctx, evt);
		// 读超时且服务器尚未响应时重发ota_ymode
		if (evt instanceof IdleStateEvent) {

			// Fires after 3 s without input, set up by the IdleStateHandler in the client
			// pipeline.
			if (((IdleStateEvent) evt).state() == IdleState.READER_IDLE) {
				if (!isServerResponseOta) {
					Lg.i("userEventTriggered 发送ota_ymode");
					QuadeTiaNettyClient.getInstance().send("ota_ymode".getBytes(StandardCharsets.UTF_8));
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
		// Closing triggers channelInactive, which attempts a reconnect.
		ctx.close();
	}
}
