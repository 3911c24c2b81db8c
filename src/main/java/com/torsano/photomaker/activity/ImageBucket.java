/*
 * Plain holder for a bucket's id, display name, path, data string and count.
 */
package com.torsano.photomaker.activity;

public class ImageBucket {

    public int count = 0;
    public String bucketId;
    public String bucket_display_name;
    public String data;
    public String bucketPath;
}
