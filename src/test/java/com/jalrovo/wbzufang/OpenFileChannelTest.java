/*
 * Plays each openFileChannel method as Dart would and checks the replies and the started intents.
 * Files are written with "file" lines, and handler apps are faked with "app" lines. Files handed
 * to other apps are expected as FileProvider Uris, PROVIDER plus "/files/" plus the path inside
 * the files folder.
 */
package com.jalrovo.wbzufang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** The openFileChannel calls, as the Dart side makes them. */
@RunWith(RobolectricTestRunner.class)
public class OpenFileChannelTest {
    /**
     * Authority of the app's FileProvider. For example, {files}/a.pdf is expected as
     * PROVIDER/files/a.pdf.
     */
    private static final String PROVIDER = "content://com.jalrovo.wbzufang.fileprovider";
    private final AppStart app = new AppStart();

    @Before
    public void boot() throws Exception {
        app.boot();
    }

    @Test
    public void openFileAnswersAFileUrl() throws Exception {
        // A plain path and a file URL both come back as the same file URL.
        assertEquals(List.of("reply: success \"file:///sdcard/a.pdf\""), app.play("call openFileChannel openFile {\"path\":\"/sdcard/a.pdf\"}"));
        assertEquals(List.of("reply: success \"file:///sdcard/a.pdf\""), app.play("call openFileChannel openFile {\"path\":\"file:///sdcard/a.pdf\"}"));
    }

    @Test
    public void openDirPicksAGalleryByLabelSkippingDocumentsUiAndAnswersACacheCopy() throws Exception {
        // Three gallery apps are installed. The expected pick goes to the one whose label is given
        // on the third line, and the documentsui package and the "Viewer" app are passed over.
        app.play("app com.google.android.documentsui Gallery android.intent.action.PICK image/*");
        app.play("app com.example.viewer Viewer android.intent.action.PICK image/*");
        app.play("app com.example.pictures 相册 android.intent.action.PICK image/*");
        List<String> out = app.play("call openFileChannel openDir");
        assertEquals("started android.intent.action.PICK data=content://media/external/images/media type=image/* package=com.example.pictures stream=null", out.get(1));
        // The picked file is written only after the picker starts. Its file URL is then returned
        // as the activity result.
        app.play("file {files}/picked/photo.jpg jpeg");
        String reply = app.play("result file://{files}/picked/photo.jpg").get(0);
        // Strips the reply prefix and the closing quote to leave the bare path.
        String copy = reply.substring("reply: success \"".length(), reply.length() - 1);
        // The reply is a copy in the cache's evidence folder with the same bytes, not the picked
        // file itself.
        assertTrue(copy, copy.startsWith(new File(app.activity.getCacheDir(), "evidence").getPath()));
        assertEquals("jpeg", Files.readString(new File(copy).toPath()));
    }

    @Test
    public void cancelledGalleryPickAnswersNull() throws Exception {
        // With no gallery installed, the call still gets no reply until a result line answers it.
        assertEquals("reply: none", app.play("call openFileChannel openDir").get(0));
        assertEquals(List.of("reply: success null"), app.play("result cancel"));
    }

    @Test
    public void openCameraAnswersTheCapturedFile() throws Exception {
        List<String> out = app.play("call openFileChannel openCamera");
        // The camera intent carries no data or type.
        assertEquals("started android.media.action.IMAGE_CAPTURE data=null type=null package=null stream=null", out.get(1));
        // An OK result without data still answers the capture path: handover_camera_, digits, then
        // .jpg in the external cache.
        String reply = app.play("result ok").get(0);
        assertTrue(reply, reply.matches("reply: success \"" + app.activity.getExternalCacheDir() + "/handover_camera_\\d+\\.jpg\""));
    }

    @Test
    public void shareFileTypesTheFileByItsExtension() throws Exception {
        // Expected MIME type per extension. "a.PDF" and a name without an extension both expect
        // text/plain.
        String[][] types = {{"a.docx", "application/msword"}, {"a.pdf", "application/pdf"}, {"a.pptx", "application/vnd.ms-powerpoint"},
                {"a.xls", "application/vnd.ms-excel"}, {"a.png", "image/*"}, {"a.PDF", "text/plain"}, {"a", "text/plain"}};
        for (String[] type : types) {
            app.play("file {files}/" + type[0] + " x");
            // The shared file travels as the stream extra of a SEND intent. It is printed from
            // inside the chooser.
            assertEquals("started android.intent.action.SEND data=null type=" + type[1] + " package=null stream=" + PROVIDER + "/files/" + type[0],
                    app.play("call openFileChannel shareFile {\"path\":\"{files}/" + type[0] + "\"}").get(1));
        }
    }

    @Test
    public void previewfileOpensTheFilesFolder() throws Exception {
        app.play("file {files}/docs/a.pdf x");
        app.play("app com.example.files Files android.intent.action.GET_CONTENT");
        // previewfile replies with the file's path, and opens its parent folder through the
        // provider.
        assertEquals(List.of("reply: success \"" + app.activity.getFilesDir() + "/docs/a.pdf\"", "started android.intent.action.GET_CONTENT data=" + PROVIDER + "/files/docs type=null package=null stream=null"),
                app.play("call openFileChannel previewfile {\"path\":\"{files}/docs/a.pdf\"}"));
    }

    @Test
    public void viewPdfFileStartsAViewerOrAnswersItsErrors() throws Exception {
        // The replies run in order: a missing path, a missing file, a file with no PDF viewer
        // installed, then success once a viewer exists.
        assertEquals(List.of("reply: error INVALID_ARGS path required"), app.play("call openFileChannel viewPdfFile {}"));
        // The tail after "File not found" is cut off because it varies with the path.
        assertEquals("reply: error FILE_NOT_FOUND", app.play("call openFileChannel viewPdfFile {\"path\":\"{files}/a.pdf\"}").get(0).replaceAll(" File not found.*", ""));
        app.play("file {files}/a.pdf %PDF");
        assertEquals(List.of("reply: error NO_APP No app can open PDF"), app.play("call openFileChannel viewPdfFile {\"path\":\"{files}/a.pdf\"}"));
        app.play("app com.example.pdf Pdf android.intent.action.VIEW application/pdf");
        assertEquals(List.of("reply: success null", "started android.intent.action.VIEW data=" + PROVIDER + "/files/a.pdf type=application/pdf package=null stream=null"),
                app.play("call openFileChannel viewPdfFile {\"path\":\"{files}/a.pdf\"}"));
    }

    @Test
    public void savePdfToPublicDownloadsAddsADownloadOrAnswersItsErrors() throws Exception {
        assertEquals(List.of("reply: error INVALID_ARGS sourcePath and fileName required"),
                app.play("call openFileChannel savePdfToPublicDownloads {\"sourcePath\":\"{files}/a.pdf\"}"));
        assertEquals(List.of("reply: error FILE_NOT_FOUND Source file not found"),
                app.play("call openFileChannel savePdfToPublicDownloads {\"sourcePath\":\"{files}/a.pdf\",\"fileName\":\"a.pdf\"}"));
        app.play("file {files}/a.pdf %PDF");
        // Success answers the new download's content Uri, here the first one, id 1.
        assertEquals(List.of("reply: success \"content://media/external_primary/downloads/1\""),
                app.play("call openFileChannel savePdfToPublicDownloads {\"sourcePath\":\"{files}/a.pdf\",\"fileName\":\"a.pdf\"}"));
    }

    @Test
    public void openFileByUriStartsAViewer() throws Exception {
        app.play("app com.example.pdf Pdf android.intent.action.VIEW application/pdf");
        // The Uri is passed through unchanged and opened as application/pdf.
        assertEquals(List.of("reply: success null", "started android.intent.action.VIEW data=content://media/external_primary/downloads/1 type=application/pdf package=null stream=null"),
                app.play("call openFileChannel openFileByUri {\"uri\":\"content://media/external_primary/downloads/1\"}"));
    }

    @Test
    public void shareByUriSharesTheUri() throws Exception {
        // shareByUri replies with the same Uri and sends it as the stream of a pdf SEND.
        assertEquals(List.of("reply: success \"content://media/external_primary/downloads/1\"",
                        "started android.intent.action.SEND data=null type=application/pdf package=null stream=content://media/external_primary/downloads/1"),
                app.play("call openFileChannel shareByUri {\"uri\":\"content://media/external_primary/downloads/1\"}"));
    }

    @Test
    public void openQQServerOpensTheChat() throws Exception {
        // The qq value becomes the uin parameter of the chat URL.
        assertEquals("started android.intent.action.VIEW data=mqqwpa://im/chat?chat_type=wpa&uin=10001 type=null package=null stream=null",
                app.play("call openFileChannel openQQServer {\"qq\":\"10001\"}").get(1));
    }

    @Test
    public void installApkStartsTheInstaller() throws Exception {
        app.play("file {files}/update.apk apk");
        app.play("app com.example.installer Installer android.intent.action.VIEW application/vnd.android.package-archive");
        // The apk is opened through the provider with the package-archive MIME type.
        assertEquals("started android.intent.action.VIEW data=" + PROVIDER + "/files/update.apk type=application/vnd.android.package-archive package=null stream=null",
                app.play("call openFileChannel installAPK {\"path\":\"{files}/update.apk\"}").get(1));
    }

    @Test
    public void startWithFileHandsTheOpenedFileOutOnce() throws Exception {
        // The activity's first intent is replaced so that the later "open" delivers the newest
        // file.
        app.activity.setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("file:///sdcard/Download/old.pdf")));
        app.play("open file:///sdcard/Download/plan.pdf");
        assertEquals(List.of("reply: success \"/sdcard/Download/plan.pdf\""), app.play("call openFileChannel startWithFile"));
        // The opened file is handed out once; a second call answers null.
        assertEquals(List.of("reply: success null"), app.play("call openFileChannel startWithFile"));
        app.play("restart");
        // After a restart the same path is answered again.
        assertEquals(List.of("reply: success \"/sdcard/Download/plan.pdf\""), app.play("call openFileChannel startWithFile"));
    }
}
