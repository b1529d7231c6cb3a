// Stand-in for the outside feed-processing library com.feeds.processing (served by no registry), written small; see the class comment.
package com.feeds.processing;

/**
 * Stand-in for an outside feed-processing library (com.feeds.processing, served by no registry), written small:
 * the document could not be read or parsed.
 */
public class ProcessingException extends Exception {

	public ProcessingException(String message) {
		super(message);
	}

	public ProcessingException(String message, Throwable cause) {
		super(message, cause);
	}
}
