/*
 * Sends user feedback, optionally with one attached image, through OtherHandler. ImageData
 * prepares the image: getFileInfo compresses PNG and JPEG files toward about 100 KB, reads other
 * files raw, hashes the bytes with SHA-256 and records their size. feedCommit then passes the
 * hash, size, seek offset and bytes along. ImageState moves from UNREADY to READY or ERROR in
 * getFileInfo; only setSend can set SENDED.
 */
package com.nortenex.jsq.variable;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.NonNull;

import com.nortenex.jsq.CmdManagr.OtherHandler;
import com.nortenex.jsq.base.BaseAndroidViewModel;
import com.nortenex.jsq.data.FileValidateUtil;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;

public class FeedbackViewModel extends BaseAndroidViewModel {

    public FeedbackViewModel(@NonNull Application application) {
        super(application);
    }

    public void feedCommit(boolean autocrash, String feedtag, String feedtext, String feedcontact , String feedremark, int num, ImageData su) {
        // Image fields are sent only when num is positive and su is present. Otherwise a null
        // hash, zero size and seek, and null bytes are sent, while num is passed as given in both
        // cases.
        if(num >0 && null != su){
            OtherHandler.feedbackCommit(feedtag, autocrash, feedtext, feedcontact, feedremark, num, su.getSha256(), su.getFileSize(), su.getSeek(), su.getStream(), true);
        }else {
            OtherHandler.feedbackCommit(feedtag, autocrash, feedtext, feedcontact, feedremark, num, null, 0, 0, null, true);
        }
    }

    public static  class ImageData{

        private String sha256;
        private String extension;
        private int  fileSize;

        /**
         * Holds the bytes to upload; it is null until getFileInfo builds it.
         */
        ByteArrayOutputStream stream ;
        private ImageState state;
        /**
         * Upload offset; it starts at 0 and changes only through setSeek.
         */
        private int seek;
        private String path;

        public ImageData(String path){
            this.path = path;
            extension = getExtensionName(path);
            state = ImageState.UNREADY;
            seek = 0;
        }

        /**
         * Starts at quality 100 and lowers it by 10 while the output exceeds 100 KB. For example,
         * 300 KB at 100, 150 KB at 90 and 95 KB at 80 stops at 80. Quality 0 is the last try even
         * if the output is still too large. Bitmap.compress ignores quality for PNG, so PNG output
         * keeps its size down to 0.
         */
        private ByteArrayOutputStream compressImage(Bitmap bitmap, Bitmap.CompressFormat format){
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int quality = 100; //压缩质量分十层 100，表示不压缩，0：表示压缩到最小
            bitmap.compress(format, quality, baos);
            // Integer division means anything under 102400 bytes counts as 100 KB or less.
            while (baos.toByteArray().length/1024 > 100 && quality > 0) {
                quality -=10;
                baos.reset();
                bitmap.compress(format, quality, baos);
            }
            return baos;
        }

        /**
         * Files that are not PNG or JPEG are copied byte for byte in 1024-byte chunks.
         */
        private ByteArrayOutputStream readImageStream(String path) throws Exception{
            FileInputStream is = new FileInputStream(path);
            ByteArrayOutputStream streamOut = new ByteArrayOutputStream();
            int len = 0;
            byte[] buffer = new byte[1024];
            while (-1 != (len = is.read(buffer))) {
                streamOut.write(buffer, 0, len);
            }
            streamOut.close();
            is.close();
            return streamOut;
        }

        public boolean getFileInfo() throws Exception{
            // Extension matching is case-sensitive, so "PNG" or "JPG" take the raw read path. An
            // exception propagates and leaves state unchanged.
            if(extension.equals("png")){
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                stream = compressImage(bitmap, Bitmap.CompressFormat.PNG);
            }else if(extension.equals("jpg") || extension.equals("jpeg")){
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                stream = compressImage(bitmap, Bitmap.CompressFormat.JPEG);
            }else {
                stream = readImageStream(path);
            }
            // The hash covers the bytes that will be sent, meaning the compressed output rather
            // than the original file.
            sha256 = FileValidateUtil.getFileSignature(stream.toByteArray(), FileValidateUtil.TypeEnum.SHA256);
            boolean res = false;
            if(null != sha256 && !sha256.isEmpty()) {
                // fileSize is set only when a hash exists, and it is the size of the prepared
                // bytes.
                fileSize = stream.size();
                res = true;
            }
            state = res ? ImageState.READY : ImageState.ERROR;
            return res;
        }

        public ImageState getSend() {
            return state;
        }

        public void setSend(ImageState send) {
            this.state = send;
        }

        public int getFileSize() {
            return fileSize;
        }

        public String getSha256() {
            return sha256;
        }

        public int getSeek() {
            return seek;
        }

        public void setSeek(int seek) {
            this.seek = seek;
        }

        public String getPath() {
            return path;
        }

        public String getExtens(){
            return extension;
        }

        public byte[] getStream(){
            return stream.toByteArray();
        }

        private String getExtensionName(String filename) {
            // Returns the text after the last dot, so "a.b.png" gives "png". With no dot, or a dot
            // as the last character, the whole input comes back ("photo" gives "photo"), which
            // sends getFileInfo down the raw read path.
            if ((filename != null) && (filename.length() > 0)) {
                int dot = filename.lastIndexOf('.');
                if ((dot >-1) && (dot < (filename.length() - 1))) {
                    return filename.substring(dot + 1);
                }
            }
            return filename;
        }
    }

    public enum ImageState{
        /**
         * Each string value equals its constant's name.
         */
        UNREADY("UNREADY"),READY("READY"), SENDED("SENDED"), ERROR("ERROR");
        private String value;
        private ImageState(String value){
            this.value = value;
        }
        public String getValue(){
            return value;
        }
    }
}
