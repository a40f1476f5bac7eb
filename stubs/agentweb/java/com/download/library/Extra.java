/*
 * Stand-in for AgentWeb's downloader (com.download.library), which no registry here serves: it
 * fetches a file over HTTP into the app's download folder and reports to its listener.
 */
package com.download.library;

import java.io.File;

/**
 * What is known of one download.
 */
public class Extra {
    String url;
    File file;
    long contentLength = -1;
}
