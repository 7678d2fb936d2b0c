/*
 * Fills a caller's list with one LiveTop for each live element in an XML document read through
 * SAX. startElement creates the item and copies its attributes. characters stores the text of
 * known child tags into it. endElement appends the item to the list and clears it. A child tag's
 * text arrives after the attributes, so it replaces the attribute value of the same name; for
 * example, channelid="7" followed by a channelid child holding 9 gives 9.
 */
package com.wellador.cyvideo.handler;

import com.wellador.cyvideo.bean.LiveTop;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class LiveSaxHandler extends DefaultHandler
{

    /**
     * Owned by the caller. Items are only appended, so parsing twice into one list keeps both
     * results.
     */
    private ArrayList<LiveTop> lives;
    /**
     * The item under construction; it is non-null only between a live start tag and its end tag.
     */
    private LiveTop top = null;
    private String tagName = null;// 储存标签名
    private StringBuilder text = new StringBuilder();// 当前标签已收到的文字

    public LiveSaxHandler(ArrayList<LiveTop> lives)
    {
        super();
        this.lives = lives;
    }

    @Override
    public void startDocument() throws SAXException
    {
        super.startDocument();
    }

    @Override
    public void endDocument() throws SAXException
    {
        super.endDocument();
    }

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException
    {
        super.characters(ch, start, length);
        // tagName is null between elements, so whitespace outside a tag is not stored. Child tags
        // are expected only inside live, where top is set. A value may come in several chunks
        // (around an entity such as &amp;), so each sets the field to all the text so far.
        if (null != tagName)
        {
            String value = text.append(ch, start, length).toString();
            if (tagName.equals("channelid"))
                top.setChannelid(value);
            else if (tagName.equals("imgurl"))
                top.setImgurl(value);
            else if (tagName.equals("linkurl"))
                top.setLinkurl(value);
            else if (tagName.equals("hostid"))
                top.setHostid(value);
            else if (tagName.equals("hostname"))
                top.setHostname(value);
            else if (tagName.equals("num"))
                top.setNum(value);
            else if (tagName.equals("time"))
                top.setTime(value);
            else if (tagName.equals("fromtype"))
                top.setFromtype(value);
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName,
            Attributes attributes) throws SAXException
    {
        super.startElement(uri, localName, qName, attributes);
        if ("live".equals(qName))
        {
            top = new LiveTop();
            if (null != attributes)
            {
                // getValue returns null for a missing attribute, so absent attributes leave null
                // fields. hostid and linkurl are filled only from child tags.
                top.setChannelid(attributes.getValue("channelid"));
                top.setImgurl(attributes.getValue("imgurl"));
                top.setHostname(attributes.getValue("hostname"));
                top.setNum(attributes.getValue("num"));
                top.setTime(attributes.getValue("time"));
                top.setFromtype(attributes.getValue("fromtype"));
            }
        }

        tagName = qName;// 储存标签
        // Clearing the buffer after storing the tag name starts each element's text from empty, so
        // one tag's value never carries into the next.
        text.setLength(0);
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException
    {
        super.endElement(uri, localName, qName);
        if (qName.equals("live"))
        {
            lives.add(top);
            top = null;
        }
        tagName = null;
    }

}
