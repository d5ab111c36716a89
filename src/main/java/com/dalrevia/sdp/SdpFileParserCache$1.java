/*
 * Declares an empty package-private class with no members.
 */
package com.dalrevia.sdp;

class SdpFileParserCache$1 {}
