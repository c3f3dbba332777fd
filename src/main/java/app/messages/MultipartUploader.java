/*
 * Builds and sends one multipart/form-data POST with the fixed boundary "*****", writing each part
 * straight into the connection's request stream as it is added. The constructor opens the
 * connection and its stream. The add methods may follow in any order and number, and parts go out
 * in call order. finish must come last, once, to write the closing boundary and read the reply.
 */
package app.messages;

import android.os.StrictMode;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public final class MultipartUploader {
    public final HttpURLConnection connection;
    public final DataOutputStream output;

    public MultipartUploader(String requestURL) throws IOException {
        // Permits everything in the calling thread's StrictMode policy, so opening the connection
        // and stream here is not flagged when this runs on the main thread.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        this.connection = (HttpURLConnection) new URL(requestURL).openConnection();
        this.connection.setUseCaches(false);
        this.connection.setDoOutput(true);
        this.connection.setDoInput(true);
        this.connection.setRequestMethod("POST");
        this.connection.setRequestProperty("Connection", "Keep-Alive");
        this.connection.setRequestProperty("Cache-Control", "no-cache");
        this.connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=*****");
        // Getting the output stream starts the request, so every request property above must be
        // set before this line.
        this.output = new DataOutputStream(this.connection.getOutputStream());
    }

    public final void addFilePart(File file, String paramName) throws IOException {
        String fileName = file.getName();
        DataOutputStream dataOutputStream = this.output;
        dataOutputStream.writeBytes("--*****\r\n");
        dataOutputStream.writeBytes("Content-Disposition: form-data; name=\"" + paramName + "\";filename=\"" + fileName + "\"\r\n");
        dataOutputStream.writeBytes("\r\n");
        // file.length() is 0 for a missing file, which is how the catch below tells that case
        // apart from a read failure on a file with content.
        byte[] buffer = new byte[(int) file.length()];
        try {
            BufferedInputStream inputStream = new BufferedInputStream(new FileInputStream(file));
            inputStream.read(buffer, 0, buffer.length);
            inputStream.close();
        } catch (IOException readError) {
            // A missing file is sent as an empty part, which the callers take for "no clip"; a
            // file that can't be read is not sent as zeros.
            if (buffer.length > 0) throw readError;
        }
        // The CRLF after the file bytes comes before the next boundary.
        dataOutputStream.write(buffer);
        dataOutputStream.writeBytes("\r\n");
    }

    public final void addFormField(String name, String value) throws IOException {
        DataOutputStream dataOutputStream = this.output;
        dataOutputStream.writeBytes("--*****\r\n");
        dataOutputStream.writeBytes("Content-Disposition: form-data; name=\"" + name + "\"\r\n");
        dataOutputStream.writeBytes("Content-Type: text/plain; charset=UTF-8\r\n");
        dataOutputStream.writeBytes("\r\n");
        dataOutputStream.writeBytes(value + "\r\n");
        // Each field is flushed as soon as it is written, while file parts stay in the stream
        // until the next flush.
        dataOutputStream.flush();
    }

    public final void finish() throws IOException {
        DataOutputStream outputStream = this.output;
        outputStream.writeBytes("--*****--\r\n");
        outputStream.flush();
        outputStream.close();
        // Reading the status waits for the server's reply. Any code other than 200 throws here,
        // before the body is read and before the connection is disconnected.
        int responseCode = this.connection.getResponseCode();
        if (responseCode != 200) {
            throw new IOException("Server returned non-OK status: " + responseCode);
        }
        BufferedInputStream inputStream = new BufferedInputStream(this.connection.getInputStream());
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        // The response body is read and discarded
        while (reader.readLine() != null) {
        }
        reader.close();
        this.connection.disconnect();
    }
}
