package com.aspose.tex;

/**
 * A mutable holder whose setters store their arguments without any range check.
 */
class DocumentInfo
{
    public DocumentInfo()
    {
    }

    /**
     * Title stays null, and width, height and depth stay 0.
     */
    public DocumentInfo(String author, String keywords)
    {
        this.author = author;
        this.keywords = keywords;
    }

    public int getWidth()
    {
        return w;
    }

    public void setWidth(int w)
    {
        this.w = w;
    }

    public int getHeight()
    {
        return h;
    }

    public void setHeight(int h)
    {
        this.h = h;
    }

    public int getDepth()
    {
        return d;
    }

    public void setDepth(int d)
    {
        this.d = d;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getAuthor()
    {
        return author;
    }

    public void setAuthor(String author)
    {
        this.author = author;
    }

    public String getKeywords()
    {
        return keywords;
    }

    public void setKeywords(String keywords)
    {
        this.keywords = keywords;
    }

    int getMaxLength()
    {
        return maxLength;
    }

    void setMaxLength(int maxLength)
    {
        this.maxLength = maxLength;
    }

    /**
     * The first line of an error context: the text before the point reached.
     */
    void setText(String text)
    {
        this.text = text;
    }

    /**
     * The first line of an error context: the text before the point reached.
     */
    String getText()
    {
        return text;
    }

    /**
     * The second line of an error context: the text still to be read.
     */
    void setLevel(String level)
    {
        this.level = level;
    }

    private String text;

    private String level;

    /**
     * Every instance starts at TeXVersion.defaultLimit, which is 100.
     */
    private int maxLength = TeXVersion.defaultLimit;

    private int w;

    private int h;

    private int d;

    private String title;

    private String author;

    private String keywords;
}
