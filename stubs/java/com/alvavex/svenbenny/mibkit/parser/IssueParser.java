// Reader library (mibkit) parser: reads an issue folder's issue.xml into a MIBIssue.
package com.alvavex.svenbenny.mibkit.parser;

import android.content.res.Resources;

import com.alvavex.svenbenny.mibkit.model.MIBIssue;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads {@code <issue title="..."><issue-guid>g</issue-guid><vertical id="v1" title="Cover">text</vertical>...</issue>}.
 */
public final class IssueParser {

    private IssueParser() {
    }

    /** @throws SAXException on bad XML or when issue.xml can't be read */
    public static MIBIssue parse(String dir, Resources resources) throws SAXException {
        final MIBIssue issue = new MIBIssue();
        issue.path = dir;
        DefaultHandler handler = new DefaultHandler() {
            StringBuilder guid;
            MIBIssue.Vertical vertical;

            @Override
            public void startElement(String uri, String localName, String qName, Attributes attributes) {
                if ("issue".equals(qName)) {
                    issue.title = attributes.getValue("title");
                } else if ("issue-guid".equals(qName)) {
                    guid = new StringBuilder();
                } else if ("vertical".equals(qName)) {
                    vertical = new MIBIssue.Vertical(attributes.getValue("id"), attributes.getValue("title"));
                    issue.verticals.add(vertical);
                }
            }

            @Override
            public void characters(char[] ch, int start, int length) {
                if (guid != null) {
                    guid.append(ch, start, length);
                } else if (vertical != null) {
                    vertical.appendText(ch, start, length);
                }
            }

            @Override
            public void endElement(String uri, String localName, String qName) {
                if ("issue-guid".equals(qName)) {
                    issue.guid = guid.toString().trim();
                    guid = null;
                } else if ("vertical".equals(qName)) {
                    vertical = null;
                }
            }
        };
        try {
            SAXParserFactory.newInstance().newSAXParser().parse(new File(dir, "issue.xml"), handler);
        } catch (IOException e) {
            throw new SAXException(e);
        } catch (ParserConfigurationException e) {
            throw new SAXException(e);
        }
        return issue;
    }
}
