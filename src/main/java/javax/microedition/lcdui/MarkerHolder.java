/*
 * An empty package-private class with no fields or methods.
 */
package javax.microedition.lcdui;

class MarkerHolder {
}
