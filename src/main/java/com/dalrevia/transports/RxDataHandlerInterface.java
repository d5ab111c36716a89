package com.dalrevia.transports;

import java.nio.ByteBuffer;

/**
  * Interface for a class wanting to receive user data for a stream ID.
  */
public interface RxDataHandlerInterface {

	/**
	 * Handles received user data.
	 * @param byteBuffer a ByteBuffer object containing the data (payload only).
	 */
	void rxData(ByteBuffer byteBuffer);
}
