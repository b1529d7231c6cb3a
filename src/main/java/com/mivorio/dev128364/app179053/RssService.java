/*
 * Downloads one feed per request on the IntentService worker thread, parses it into the content
 * provider through a FeedItemSink, and announces start and finish by broadcast. The request extras
 * pick the channel, URL and parsing mode, and a sniff of the first kilobyte chooses RDF, RSS or
 * Atom parsers, which are combined into one CompositeProcessor. That processor is kept in a static
 * field so onDestroy can cancel it. Errors are not thrown back but posted as messages on the
 * Handler made in onCreate. After parsing, items left untouched since the refresh began can be
 * deleted.
 */
package com.mivorio.dev128364.app179053;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import com.feeds.processing.CompositeProcessor;
import com.feeds.processing.ProcessingException;
import com.feeds.processing.elements.ElementProcessor;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.lang.ref.WeakReference;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;

public class RssService extends IntentService {

    /**
     * The parse in progress, if any; static so onDestroy can cancel it, and cleared when each
     * request ends.
     */
    private static CompositeProcessor<FeedItemSink> sharedProcessor = null;

    /**
     * Counts requests between the starting and finished broadcasts; static, so it is shared by
     * every instance in the process.
     */
    private static int serviceCount = 0;

    private long channelId = -1;

    private String feedUrl = "";

    /**
     * Target of postMessage; it is built in onCreate, which runs on the main thread, so posted
     * runnables run there too.
     */
    private WeakReference<Handler> mainHandler = null;
    private Handler handler; // keeps the handler of mainHandler reachable

    private FeedItemSink feedSession = null;

    private ProcessorFactory feedParser = new ProcessorFactory();

    public RssService() {
        super("RssService");
    }

    /**
     * Does nothing when onCreate has not yet made the handler or the handler has been collected.
     */
    private void postMessage(String str) {
        if (mainHandler != null) {
            Handler handler = mainHandler.get();
            if (handler != null)
                handler.post(new PostMessageRunnable(this, str));
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mainHandler = new WeakReference<Handler>(handler = new Handler());
    }

    @Override
    public void onDestroy() {
        // Stops a parse that is still running when the service is torn down.
        if (sharedProcessor != null) {
            sharedProcessor.cancel();
            sharedProcessor = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // With no extras nothing is fetched and no broadcast is sent; a missing CHANNEL_ID reads
        // as 0.
        Bundle extras = intent.getExtras();
        feedUrl = "";
        if (extras != null) {
            channelId = extras.getLong("CHANNEL_ID");
            feedUrl = extras.getString("URL");
            boolean bMediaSupport = extras.getBoolean("MEDIA_SUPPORT");
            boolean bFlickrActivity = extras.getBoolean("FLICKR_ACTIVITY", false);
            boolean bYouTubeFeed = extras.getBoolean("YOU_TUBE_FEED", false);
            if (bYouTubeFeed) {
                // YouTube feeds are not handled as media feeds
                bMediaSupport = false;
            }

            // Notify 'starting'
            Intent broadcastIntent = new Intent();
            broadcastIntent.setAction("com.mivorio.dev128364.app179053.intent.action.FEED_STARTING");
            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
            broadcastIntent.putExtra("URL", feedUrl);
            broadcastIntent.putExtra("STARTING", true);
            sendBroadcast(broadcastIntent);

            // Paired with the decrement after parsing; the finished broadcast goes out only when
            // the count is back at 0.
            serviceCount++;

            // Retrieve date just before RSS data is refreshed
            String strDateBeforeRefresh = DateParser.formatCurrentDate();

            String strChannelId = String.valueOf(channelId);
            // Store the date of the last refresh with the feed
            SharedPreferences prefRefreshDates = getSharedPreferences("com.mivorio.dev128364.app179053.RssRefreshDates", 0);
            if (prefRefreshDates != null) {
                SharedPreferences.Editor editor = prefRefreshDates.edit();
                if (editor != null) {
                    editor.putString(strChannelId, strDateBeforeRefresh);
                    editor.commit();
                }
            }
            if (!bFlickrActivity) {
                ContentResolver resolver = getContentResolver();
                feedSession = new FeedItemSink(resolver, channelId, bMediaSupport || bYouTubeFeed, feedUrl != null &&
                        !feedUrl.equals("") && feedUrl.contains("www.pinterest.com"));
                System.setProperty("httpclient.useragent", "Mozilla/5.0 (com.mivorio.dev128364.app179053)");
                DefaultHttpClient httpclient = new DefaultHttpClient();
                HttpParams httpParameters = httpclient.getParams();
                try {
                    // First create a new HttpGet and pass to execute() method.
                    HttpGet request = new HttpGet(feedUrl);
                    // Wait a max of 10 seconds for response
                    httpParameters.setParameter(CoreConnectionPNames.SO_TIMEOUT, new Integer(10000));
                    // Sets the user agent on the request parameters as well as through the system
                    // property above.
                    httpParameters.setParameter("http.useragent", "Mozilla/5.0 (com.mivorio.dev128364.app179053)");
                    // Turn off redirecting
                    HttpClientParams.setRedirecting(httpParameters, false);
                    HttpResponse response = httpclient.execute(request);
                    InputStream instream = response.getEntity().getContent();

                    Header contentEncoding = response.getFirstHeader("Content-Encoding");
                    // Only a gzip encoding, in any letter case, is unwrapped; other encodings are
                    // read as they are.
                    if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip"))
                        instream = new GZIPInputStream(instream);

                    PushbackInputStream ins = null;
                    try {
                        XmlInputStream qinputstream = new XmlInputStream(instream);
                        // The pushback buffer is 1024 bytes, matching the sniff buffer, so the
                        // bytes read below can always be pushed back whole.
                        ins = new PushbackInputStream(qinputstream, 1024);
                        byte[] buffer = new byte[1024];
                        int amtRead = ins.read(buffer);
                        // Decodes the whole 1024-byte buffer with the default charset; only the
                        // tag names below are looked for in it.
                        String strXML = new String(buffer);

                        boolean bRDF = strXML.contains("<rdf:RDF");        // is it RDF or RSS?
                        boolean bAtom = strXML.contains("<feed");
                        boolean bRSS = strXML.contains("<rss");
                        // Restores the sniffed bytes so the parser starts at the first byte; on an
                        // empty stream read returns -1 and nothing is pushed back.
                        if (amtRead > 0)
                            ins.unread(buffer, 0, amtRead); // push back what we read

                        // Example: a body with none of the three tags, or an empty body, gets both
                        // the RSS 2.0 and the Atom parser.
                        if (!(bRDF || bAtom || bRSS))        // if xml syntax unknown, try the RSS and Atom parsers
                        {
                            bRSS = true;
                            bAtom = true;
                        }

                        // Build super-processor to read RDF, RSS or Atom formats, based on the actual data
                        ArrayList<ElementProcessor> arrayList = new ArrayList<ElementProcessor>();
                        // An RDF document gets two processors; a body holding only <rss gets just
                        // Rss20ItemRules, and one holding both <rss and <feed gets the RSS and
                        // Atom processors.
                        if (bRDF) {
                            feedParser.addProcessor(arrayList, new RdfParser(), bMediaSupport, bYouTubeFeed, true);    // RDF
                            feedParser.addProcessor(arrayList, new Rss10Parser(), bMediaSupport, bYouTubeFeed, true);
                        }
                        if (bRSS) {
                            feedParser.addProcessor(arrayList, new Rss20ItemRules(bMediaSupport), bMediaSupport, bYouTubeFeed, true);        // RSS
                        }
                        if (bAtom) {
                            feedParser.addProcessor(arrayList, new AtomParser(), bMediaSupport, bYouTubeFeed, true);    // Atom
                        }
                        ElementProcessor[] processors = arrayList.toArray(new ElementProcessor[arrayList.size()]);

                        CompositeProcessor<FeedItemSink> newprocessor = new CompositeProcessor<FeedItemSink>(processors);
                        // Published before process starts, so onDestroy can cancel this parse
                        // while it runs.
                        sharedProcessor = newprocessor;
                        newprocessor.process(ins, feedSession);        // start the parsing
                    } catch (ProcessingException e) {
                        postMessage(this.getString(R.string.error_parsing_xml));
                    } catch (Exception e) {
                        postMessage(e.getMessage());
                    } finally {
                        // Closes the pushback wrapper and then the raw stream, on success and on
                        // every failure alike.
                        if (ins != null)
                            ins.close();
                        instream.close();

                    }
                } catch (UnknownHostException e) {
                    // Reached when execute cannot resolve the host name; it must stay before the
                    // IOException handler, as UnknownHostException is a subtype of it.
                    postMessage(this.getString(R.string.unable_to_resolve_host));
                } catch (IOException e) {
                    postMessage(e.getMessage());
                } catch (IllegalArgumentException e) {
                    postMessage(e.getMessage());
                } catch (IllegalStateException e) {
                    postMessage(this.getString(R.string.invalid_url_unable_to_process_data));
                }
            } else {
                // Flickr requests skip format sniffing and XmlInputStream: media support is forced
                // on and only the RSS 2.0 processor is used, with its last flag false instead of
                // true.
                ContentResolver resolver = getContentResolver();
                feedSession = new FeedItemSink(resolver, channelId, true, false);
                // This branch sends a shorter user agent, set only through the system property.
                System.setProperty("httpclient.useragent", "com.mivorio.dev128364.app179053");
                DefaultHttpClient httpclient = new DefaultHttpClient();
                httpclient.getParams();
                try {
                    // First create a new HttpGet and pass to execute() method.
                    HttpGet request = new HttpGet(feedUrl);
                    // Wait a max of 10 seconds for response
                    httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, new Integer(10000));
                    // Turn off redirecting
                    HttpClientParams.setRedirecting(httpclient.getParams(), false);
                    HttpResponse response = httpclient.execute(request);
                    InputStream instream = response.getEntity().getContent();

                    Header contentEncoding = response.getFirstHeader("Content-Encoding");
                    if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip"))
                        instream = new GZIPInputStream(instream);

                    PushbackInputStream ins = null;
                    try {
                        ins = new PushbackInputStream(instream, 1024);
                        // Build super-processor to read RSS
                        ArrayList<ElementProcessor> arrayList = new ArrayList<ElementProcessor>();
                        feedParser.addProcessor(arrayList, new Rss20ItemRules(true), true, false, false);    // RSS
                        ElementProcessor[] processors = arrayList.toArray(new ElementProcessor[arrayList.size()]);

                        CompositeProcessor<FeedItemSink> newprocessor = new CompositeProcessor<FeedItemSink>(processors);
                        sharedProcessor = newprocessor;
                        newprocessor.process(ins, feedSession);        // start the parsing
                    } catch (ProcessingException e) {
                        postMessage(this.getString(R.string.error_parsing_xml));
                    } catch (Exception e) {
                        postMessage(e.getMessage());
                    } finally {
                        if (ins != null)
                            ins.close();
                        instream.close();
                    }
                } catch (UnknownHostException e) {
                    postMessage(this.getString(R.string.unable_to_resolve_host));
                } catch (IOException e) {
                    postMessage(e.getMessage());
                } catch (IllegalArgumentException e) {
                    postMessage(e.getMessage());
                } catch (IllegalStateException e) {
                    postMessage(this.getString(R.string.invalid_url_unable_to_process_data));
                }
            }

            // Lowered whether or not the fetch succeeded, since every failure above is caught and
            // reported.
            serviceCount--;

            boolean bRemoveOldItems = extras.getBoolean("REMOVE_ITEMS_NOT_IN_FEED", false);
            // Example: with the refresh stamped at time T, an item of this channel whose
            // last_update is still before T after parsing is deleted.
            if (bRemoveOldItems) {
                // Remove any entries from our content provider that were not updated above
                ContentResolver resolver = getContentResolver();
                resolver.delete(FeedItems.CONTENT_URI,
                        "channel_id= ? AND last_update < ?", new String[]{String.valueOf(channelId),  strDateBeforeRefresh});
            }

            // Notify 'complete'
            if (serviceCount == 0) {
                broadcastIntent = new Intent();
                broadcastIntent.setAction("com.mivorio.dev128364.app179053.intent.action.FEED_PROCESSED");
                broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                broadcastIntent.putExtra("URL", feedUrl);
                broadcastIntent.putExtra("STARTING", false);
                sendBroadcast(broadcastIntent);
            }
            // Drops the finished processor so a later onDestroy has nothing to cancel.
            if (sharedProcessor != null) {
                sharedProcessor = null;
            }
        }
    }
}
