package org.calsavel;

/**
 * What OnBarListener is told on a bar change. The app registers no such listener.
 */
public class BarProperties {
}
