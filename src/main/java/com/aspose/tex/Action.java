package com.aspose.tex;

/**
 * The action of a link: where activating it leads.
 */
abstract class Action extends ContentNode {
    /**
     * The link target handed to the device, for example "#sec" or a URI.
     */
    abstract String getTarget();
}
