/*
 * Stand-in for Luban (top.zibin.luban), which no registry here serves: a working compressor that
 * scales an image down and writes it as JPEG into the target folder.
 */
package top.zibin.luban;

/**
 * Says which files to compress.
 */
public interface CompressionPredicate {
    boolean apply(String path);
}
