/*
 * Picks a picture path, shows the decoded file and, on a tap, offers that file to other apps
 * through a share chooser.
 */
package first;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dorranex.pencilskechart.R;

import java.io.File;

/** Shows a saved picture, the editors' ("FinalURI") or the album's, and shares it. */
public class Share_Activity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        String finalUri = getIntent().getStringExtra("FinalURI");
        // An editor's FinalURI extra takes priority; without it, the path the album stored in
        // AppUtils.imagePath is used.
        final String path = finalUri != null ? finalUri : AppUtils.imagePath;
        ((ImageView) findViewById(R.id.share_image)).setImageBitmap(BitmapFactory.decodeFile(path));

        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent share = new Intent(Intent.ACTION_SEND);
                // The MIME type is fixed to JPEG, which matches the files the editors save.
                share.setType("image/jpeg");
                // Sends the file as a file: URI built from the same path that is shown above.
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
                startActivity(Intent.createChooser(share, "Share Image"));
            }
        });
    }
}
