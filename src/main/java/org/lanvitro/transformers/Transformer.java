/*
 * Names the page-transition effects a banner can be configured with.
 */
package org.lanvitro.transformers;

public enum Transformer {
    Default,
    Alpha,
    Rotate,
    Cube,
    Flip,
    Accordion,
    ZoomFade,
    ZoomCenter,
    ZoomStack,
    Stack,
    Depth,
    Zoom,
    Scale;
}
