/*
 * Tracks the current rank row in top and the element being read in tagName. startElement opens a
 * row or switches element, characters fills the matching field, and endElement adds a finished
 * rank to the list. Element names are compared by qName, so a prefixed name does not match.
 */
package com.wellador.cyvideo.handler;

import com.wellador.cyvideo.bean.RankTop;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for a rank feed: root ranks, one rank element per row with the child elements
 * sid, uid, username, imgurl and expurl. Appends one RankTop per rank to the caller's list.
 */
public class RankSaxHandler extends DefaultHandler
{

    private ArrayList<RankTop> ranks;
    private RankTop top = null;
    private String tagName = null;
    private StringBuilder text = new StringBuilder();

    public RankSaxHandler(ArrayList<RankTop> ranks)
    {
        super();
        this.ranks = ranks;
    }

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException
    {
        // A value may come in several chunks, so each sets the field to all the text so far.
        if (null != tagName && null != top)
        {
            // With "ab" split as "a" then "b", setSid gets "a" and then "ab"; text is emptied only
            // at the next start tag.
            String value = text.append(ch, start, length).toString();
            if (tagName.equals("sid"))
                top.setSid(value);
            else if (tagName.equals("uid"))
                top.setUid(value);
            else if (tagName.equals("username"))
                top.setUsername(value);
            else if (tagName.equals("imgurl"))
                top.setImgurl(value);
            else if (tagName.equals("expurl"))
                top.setExpurl(value);
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName,
            Attributes attributes) throws SAXException
    {
        if ("rank".equals(qName))
            top = new RankTop();
        // tagName also becomes "rank" here, which matches no field, so whitespace directly inside
        // a rank is dropped.
        tagName = qName;
        text.setLength(0);
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException
    {
        if (qName.equals("rank"))
        {
            ranks.add(top);
            top = null;
        }
        // Clearing tagName keeps the whitespace between a closing tag and the next opening tag out
        // of the fields.
        tagName = null;
    }

}
