package com.aspose.tex;

import java.util.ArrayList;

/**
 * A list of {@link TextHolder} items.
 */
class NodeList extends ArrayList<TextHolder>
{
}
