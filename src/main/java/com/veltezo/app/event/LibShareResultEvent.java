/*
 * Share event recording whether it is a click or a response, plus the operation, the scene and the
 * result. The two short constructors choose the click or response kind and always use the share
 * operation.
 */
package com.veltezo.app.event;

/**
 * Description: Lib分享结果
 */

public class LibShareResultEvent extends LibBaseEvent {

	public static final int SHARE_CLICK = 1;
	public static final int SHARE_RESPONSE = 2;

	public static final int OPERATION_SHARE = 1;
	public static final int OPERATION_OPEN_WEB = 2;
	/**
	 * Apart from cancel at zero, the operation values are distinct powers of two.
	 */
	public static final int OPERATION_CANCEL = 0;
	public static final int OPERATION_COPY = 4;
	public static final int OPERATION_REFRESH = 8;
	public static final int OPERATION_LOGIN = 16;

	public int event;
	public int respCode;
	public int operation;
	public int shareScene;

	public int shareResult;

	/**
	* @param shareScene shareScene
	*/
	public LibShareResultEvent(int shareScene) {
		// A click has no outcome yet, so shareResult and respCode both start as -1.
		this(SHARE_CLICK, OPERATION_SHARE, shareScene, -1);
	}

	/**
	* @param shareScene shareScene
	* @param shareResult shareResult
	*/
	public LibShareResultEvent(int shareScene, int shareResult) {
		this(SHARE_RESPONSE, OPERATION_SHARE, shareScene, shareResult);
	}

	public LibShareResultEvent(int event, int operation, int shareScene, int shareResult) {
		this.event = event;
		this.operation = operation;
		this.shareScene = shareScene;
		this.shareResult = shareResult;
		// Every constructor copies shareResult into respCode, so the two start out equal.
		this.respCode = shareResult;
	}
}
