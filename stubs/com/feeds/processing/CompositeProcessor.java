// Stand-in for the outside feed-processing library com.feeds.processing (served by no registry), written small; see the class comment.
package com.feeds.processing;

import com.feeds.processing.elements.ElementProcessor;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Stand-in for an outside feed-processing library (com.feeds.processing, served by no registry), written small:
 * reads a document in one namespace-aware SAX pass and hands every element, by its whole path
 * ("/" + localName or "/[uri]localName" per level) and its own text, to each processor.
 */
public class CompositeProcessor<T> {

	private final ElementProcessor[] processors;
	private volatile boolean cancelled;

	public CompositeProcessor(ElementProcessor[] processors) {
		this.processors = processors;
	}

	public void cancel() {
		cancelled = true;
	}

	public void process(InputStream in, final T target) throws ProcessingException {
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			factory.newSAXParser().parse(in, new DefaultHandler() {
				private final StringBuilder path = new StringBuilder();
				private final ArrayDeque<Integer> lengths = new ArrayDeque<Integer>();
				private final ArrayDeque<StringBuilder> texts = new ArrayDeque<StringBuilder>();

				@Override
				public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
					if (cancelled) throw new SAXException("cancelled");
					lengths.push(path.length());
					path.append('/');
					if (uri != null && uri.length() > 0) path.append('[').append(uri).append(']');
					path.append(localName);
					texts.push(new StringBuilder());
					String p = path.toString();
					for (ElementProcessor processor : processors) {
						processor.startElement(p, atts, target);
					}
				}

				@Override
				public void characters(char[] ch, int start, int length) {
					if (!texts.isEmpty()) texts.peek().append(ch, start, length);
				}

				@Override
				public void endElement(String uri, String localName, String qName) {
					String p = path.toString();
					String text = texts.pop().toString();
					for (ElementProcessor processor : processors) {
						processor.endElement(p, text, target);
					}
					path.setLength(lengths.pop());
				}
			});
		} catch (SAXException e) {
			throw new ProcessingException(e.getMessage(), e);
		} catch (IOException e) {
			throw new ProcessingException(e.getMessage(), e);
		} catch (ParserConfigurationException e) {
			throw new ProcessingException(e.getMessage(), e);
		}
	}
}
