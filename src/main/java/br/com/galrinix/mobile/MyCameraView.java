/*
 * The camera page. Its btnFoto button asks the device's camera app to write a photo to
 * CBO/foto.jpg on external storage. When that request comes back with RESULT_OK, the same file is
 * offered to other apps through a send chooser.
 */
package br.com.galrinix.mobile;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;

/**
 * The ENVIAR page: takes a photo with the device's camera app into CBO/ and sends it with the
 * system's send chooser.
 */
public class MyCameraView extends Fragment {
	/**
	 * The request code that ties the camera's answer in onActivityResult to this fragment's
	 * capture request.
	 */
	private static final int TIRAR_FOTO = 1;

	/**
	 * The capture request and the send intent both build this same path, so the file shared is the
	 * one the camera was told to write. Each new photo overwrites the last.
	 */
	private File foto() {
		return new File(Environment.getExternalStorageDirectory() + "/CBO/foto.jpg");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.camera_view, container, false);
		v.findViewById(R.id.btnFoto).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View button) {
				Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(foto()));
				startActivityForResult(camera, TIRAR_FOTO);
			}
		});
		return v;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed capture starts nothing, and so does a result for any other request
		// code. The file is not checked for existence before sending.
		if (requestCode == TIRAR_FOTO && resultCode == Activity.RESULT_OK) {
			Intent send = new Intent(Intent.ACTION_SEND);
			send.setType("image/jpeg");
			send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(foto()));
			startActivity(Intent.createChooser(send, "Enviar foto"));
		}
	}
}
