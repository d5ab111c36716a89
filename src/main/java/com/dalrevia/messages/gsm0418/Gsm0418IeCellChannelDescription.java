/*
 * Cell Channel Description IE whose decoding is inherited, adding only its name.
 */
package com.dalrevia.messages.gsm0418;

public class Gsm0418IeCellChannelDescription extends
		Gsm0418IeCellChannelDescriptionBase {

	/**
	 * {@inheritDoc}
	 */
	public String getName() {
		return "Gsm0418IeCellChannelDescription";
	}
}
