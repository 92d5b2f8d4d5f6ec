/*
 * Immutable value pairing a failure category with the throwable behind it; onLoadingFailed
 * callbacks receive it.
 */
package com.ralrora.zjsdk.imageloader.core.assist;

/**
 * 图片加载失败的原因（与Universal-Image-Loader的FailReason相同）
 */
public class FailReason {

	private final FailType type;
	private final Throwable cause;

	public FailReason(FailType type, Throwable cause) {
		this.type = type;
		this.cause = cause;
	}

	public FailType getType() {
		return type;
	}

	public Throwable getCause() {
		return cause;
	}

	public enum FailType {
		IO_ERROR, DECODING_ERROR, NETWORK_DENIED, OUT_OF_MEMORY, UNKNOWN
	}
}
