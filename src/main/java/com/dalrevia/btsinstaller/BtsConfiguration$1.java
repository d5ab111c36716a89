/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.dalrevia.btsinstaller;

class BtsConfiguration$1 {}
