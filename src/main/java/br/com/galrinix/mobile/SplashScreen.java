/*
 * Runs a startup screen that checks a web service for content updates, downloads them and then
 * opens MainActivity2. onCreate opens the shared preferences and progress views, then starts
 * PrefetchData. Its background step reads the stored version stamp, asks the verify endpoint
 * whether updates exist, and if so fetches the sync list. It then unzips each listed archive into
 * the CBO folder, saves banner images and writes a new stamp. Progress updates are posted to the
 * main thread through mHandler. The counts in totalFiles and count drive the percentage text, and
 * onPostExecute either reports failure or moves on.
 */
package br.com.galrinix.mobile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.galrinix.mobile.network.Decompress;
import br.com.galrinix.mobile.network.JsonParser;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;

public class SplashScreen extends Activity {
	ConnectionDetector cd;
	SharedPreferences sharedpreferences;
	SharedPreferences.Editor editor;
	public static final String MyPREFERENCES = "shared_preferences";
	private Handler mHandler = new Handler();
	private ProgressBar mProgress;
	private static final int PROGRESS = 0x1;
	/**
	 * Number of updates announced by the verify endpoint; it is the divisor for the percentage
	 * text and is set only when updateNeeded succeeds.
	 */
	private Double totalFiles;
	/**
	 * Number of finished downloads; update resets it to 0.0 before any progress runnable is
	 * posted, so the first increment never meets a null value.
	 */
	private Double count;
	private TextView textView;
	/**
	 * Last version stamp read from vsn.txt; getCurrentVersion returns this field as it is when the
	 * file does not exist, so it stays empty until a stamp has been read.
	 */
	private String current_version = "";
	private String bannersLink = "";

	// Alert Dialog Manager
	AlertDialogManager alert = new AlertDialogManager();

	public Double getTotalFiles() {
		return totalFiles;
	}

	public void setTotalFiles(Double totalFiles) {
		this.totalFiles = totalFiles;
	}

	public Double getCount() {
		return count;
	}

	public void setCount(Double count) {
		this.count = count;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Removendo a barra de título
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splash_screen);

		// The editor is kept so update can store the edition name under "button2_name" from the
		// background task.
		sharedpreferences = getSharedPreferences(MyPREFERENCES,
				Context.MODE_PRIVATE);
		editor = sharedpreferences.edit();
		
		mProgress = (ProgressBar) findViewById(R.id.progressBar1);
		textView = (TextView) findViewById(R.id.textView1);
		

		// Iniciando a execução da classe PrefetchData
		new PrefetchData().execute();

	}

	private void showCloseMessage() {
		new AlertDialog.Builder(this)
				.setTitle("Atenção")
				.setMessage("Não foi possível atualizar a base. Tente novamente!")
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}

				}).show();
	}

	/**
	 * Returns true only when an active network exists and reports itself connected; no network at
	 * all gives false.
	 */
	public static boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected()) {
			return true;
		}
		return false;
	}

	private class PrefetchData extends AsyncTask<Void, Void, Void> {


		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// Stays empty when the version file is missing or unreadable, so the endpoints are
			// then queried with an empty data value.
			String data = "";
			
			try {
				data = getCurrentVersion();
			} catch (IOException | ParseException e) {
				e.printStackTrace();
			} catch (java.text.ParseException e) {
				e.printStackTrace();
			}

			String url = "http://webservice.example/app/webservice/verify/index.php?data="
					+ data + "&device=android&token=YOUR_API_TOKEN";

			// Verifica se o aplicativo está online, pois não irá verificar as
			// atualizações
			// Se não tiver acesso à internet
			if (SplashScreen.isOnline(SplashScreen.this)
					&& updateNeeded(url)) {
				File newFile = new File(Environment
						.getExternalStorageDirectory() + "/CBO");

				// Se o diretório não existir ele irá cria-lo.
				if (!newFile.exists()) {
					newFile.mkdir();
				}

				url = "http://webservice.example/app/webservice/sync/index.php?data="
						+ data + "&device=android&token=YOUR_API_TOKEN";
	
					update(url);
			}

			return null;
		}
		
		@SuppressLint("SimpleDateFormat") 
		private void updateVersion() throws FileNotFoundException, IOException{
			File file_version = new File(
					Environment.getExternalStorageDirectory()
							+ "/CBO/vsn.txt");
			
			FileOutputStream fos = new FileOutputStream(file_version);
			
			// The pattern has no separator between date and time, and this exact text is what the
			// next run sends as the data parameter.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-ddHH:mm:ss");
			
			byte[] dados=formatter.format(new Date()).getBytes();
			
			fos.write(dados);
			
			fos.flush();
			fos.close();
	
		}

		@SuppressLint("SimpleDateFormat")
		private String getCurrentVersion() throws IOException, java.text.ParseException {


			// Arquivo com a versao atual
			File file_version = new File(
					Environment.getExternalStorageDirectory()
							+ "/CBO/vsn.txt");

			// Se ja existir o arquivo que nós iremos usar
			// Iremos puxar somente a versão dele
			if (file_version.exists()) {

				// Carregar a versao do arquivo
				BufferedReader br1 = new BufferedReader(new FileReader(
						file_version));

				// Only the first line of the file is used as the version.
				current_version = br1.readLine();

				br1.close();
			}


			// Retorna a versao
			return current_version;
		}
		

		private void update(String url) {
			JsonParser jsonParser = new JsonParser();
			String jsonString = jsonParser.getJSONFromUrl(url);
			

			try {
				JSONArray results = new JSONArray(
						jsonString);
				
				JSONArray banners = new JSONArray();
				JSONArray edicao = new JSONArray();
				JSONArray estruturas = new JSONArray();
				JSONArray telas = new JSONArray();

				// Each pass overwrites the four arrays, so only the last element of the response
				// supplies banners, edition, structures and screens.
				for (int i = 0; i < results.length(); i++) {

					// Pegando os banners
					banners = results.getJSONObject(i).getJSONArray("banners");
					
					edicao = results.getJSONObject(i).getJSONArray("edicao");

					// Pegando a lista de estruturas a serem baixadas
					estruturas = results.getJSONObject(i).getJSONArray(
							"estrutura");

					// Pegando a lista de telas a serem baixadas
					telas = results.getJSONObject(i).getJSONArray("telas");

				}
				
				setCount(0.0);
				
				
				// Salvando o nome da edição (local e ano)
				for(int i=0;i<edicao.length();i++){
					editor.putString("button2_name", edicao.getJSONObject(i).getString("local").toUpperCase()+" "+edicao.getJSONObject(i).getInt("ano"));
				    editor.commit();
				}
				

				// Fazendo o download dos arquivos referentes a estrutura do
				// aplicativo
				for (int i = 0; i < estruturas.length(); i++) {

					// Pegando do json e jogando em uma String
					downloadFile(estruturas.getString(i));
				}
				
				

				// Fazendo o download dos arquivos referentes as telas
				for (int i = 0; i < telas.length(); i++) {
					downloadFile(telas.getString(i) );
				}



				// Iniciando um laço assim que acabarem os downloads
				for (int i = 0; i < banners.length(); i++) {
					String banner=banners.getJSONObject(i).getString("img");
					
					try {
					    URL url_banner = new URL(banner);
					    HttpURLConnection urlConnection = (HttpURLConnection) url_banner.openConnection();
					    urlConnection.setRequestMethod("GET");
					    urlConnection.setDoOutput(false);
					    urlConnection.connect();
					    
					    File SDCardRoot = Environment.getExternalStorageDirectory();
						// Banners are numbered from 1 in response order, so the third entry
						// becomes banner3.png and replaces any earlier file of that name.
						String filename="banner"+(i+1)+".png";
						File file = new File(SDCardRoot + "/CBO/images/"+filename);
					    
						if(file.createNewFile())
						{
						    file.createNewFile();
						}

					FileOutputStream fileOutput = new FileOutputStream(file);
					InputStream inputStream = urlConnection.getInputStream();
					int totalSize = urlConnection.getContentLength();
					int downloadedSize = 0;
					byte[] buffer = new byte[1024];
					int bufferLength = 0;
					while ( (bufferLength = inputStream.read(buffer)) > 0 ) {
						fileOutput.write(buffer, 0, bufferLength);
						downloadedSize += bufferLength;
						Log.i("Progress:","downloadedSize:"+downloadedSize+"totalSize:" + totalSize) ;
					}
					fileOutput.close();
					 
					} catch (MalformedURLException e) {
						e.printStackTrace();
					    
					}
					catch (IOException e) {
						e.printStackTrace();
					}
					updateProgressBar();
				}


				// Runs only after every archive download succeeded, so a new stamp marks a
				// completed sync.
				updateVersion();

			} catch (Exception e) {
				Log.e("erro", String.valueOf(e.getMessage()));
			}
		}

		private boolean updateNeeded(String url) {

			boolean valido = true;

			JsonParser jsonParser = new JsonParser();
			String jsonString = jsonParser.getJSONFromUrl(url);

			JSONArray result = new JSONArray();

			// Verificar se existem atualizações
			try {

				if (jsonString != null) {
					result = new JSONArray(jsonString);

					// The check has two parts: "atualizacoes" must be non-empty and must parse as
					// an integer above zero. A value of "0" gives false, and a non-numeric value
					// throws and is caught below.
					valido = valido
							& !result.getJSONObject(0)
									.getString("atualizacoes").isEmpty();
					valido = valido
							& Integer.parseInt(result.getJSONObject(0)
									.getString("atualizacoes")) > 0;
				} else {
					return false;
				}

				if (valido) {
					// The same count sets the progress bar maximum, so each finished archive or
					// banner moves it by one step; with 4 updates each step is 25%.
					setTotalFiles(Double.parseDouble(result.getJSONObject(0)
							.getString("atualizacoes")));

					mProgress.setMax(getTotalFiles().intValue());
				}

			} catch (Exception e) {
				Log.e("erro", e.getMessage());
				valido = false;
			}

			return valido;

		}
		

		/**
		 * Every archive is saved to the same cbo.zip path and unpacked into the CBO folder before
		 * the next download starts, so a later archive can overwrite files from an earlier one.
		 */
		private void downloadFile(String path) throws MalformedURLException, IOException, FileNotFoundException {
			int count;
		 
		 
			URL url = new URL(path);
			URLConnection conexion = url.openConnection();
			conexion.connect();
			int lenghtOfFile = conexion.getContentLength();
			
		 
			// download the file
			Log.d("ANDRO_ASYNC", "Lenght of file: " + lenghtOfFile);
			InputStream input = new BufferedInputStream(url.openStream());
			OutputStream output = new FileOutputStream(Environment.getExternalStorageDirectory() + "/CBO/"+"cbo.zip");
		 
			byte data[] = new byte[1024];
		 
			while ((count = input.read(data)) != -1) {
				output.write(data, 0, count);	
			}
		 
			output.flush();
			output.close();
			input.close();
			
			String zipFile = Environment.getExternalStorageDirectory() + "/CBO/"+"cbo.zip";
			String unzipLocation = Environment.getExternalStorageDirectory() + "/CBO/";
			Decompress d1 = new Decompress(zipFile,unzipLocation);
			d1.unzip();
			
			updateProgressBar();
		}

		private void updateProgressBar() {
			// The background thread cannot touch views, so the increment and text change are
			// posted to the Handler created on the main thread.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mProgress.incrementProgressBy(1);
					setCount(getCount() + 1);
					// Progress is shown as count over total times 100, rounded to two places: 1 of
					// 3 gives 33.33%.
					textView.setText( round((getCount()/getTotalFiles()) * 100, 2) + "%");
				}
			});
		}

		private double round(double value, int places) {
			if (places < 0)
				throw new IllegalArgumentException();

			// The BigDecimal is built from the exact binary double and rounded half-up at the
			// requested scale.
			BigDecimal bd = new BigDecimal(value);
			bd = bd.setScale(places, RoundingMode.HALF_UP);
			return bd.doubleValue();
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			 
			// Verificar se existe a versao
			try {
				// An empty stamp means no sync has ever completed, so the dialog is shown and the
				// activity ends when OK is pressed; a read error is only logged and the app
				// continues.
				if(getCurrentVersion().isEmpty()){
					showCloseMessage(); return;
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (java.text.ParseException e) {
				e.printStackTrace();
			}

			// Chamadno a próxima activity
			Intent i = new Intent(SplashScreen.this, MainActivity2.class);
			// The next activity gets the bannersLink field under the "banner" extra.
			i.putExtra("banner", bannersLink);

			Log.v("banners", bannersLink);

			startActivity(i);

			// Fechando a activity
			finish();
		}
	}

}
