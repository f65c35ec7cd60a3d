/*
 * Uses mp4parser to wrap raw H.264 streams, with optional AAC audio, into MP4 files, and to join
 * several MP4 files into one. The no-argument constructor converts a fixed file on the sdcard, and
 * Transformation does the same for given paths. The list constructor and VideoAppend do the
 * joining: each source is parsed into a Movie, its tracks are grouped as audio or video, each
 * group is chained with AppendTrack, and the result is written to dest.mp4. The constructor keeps
 * the caller's list object, so the clear at the end of VideoAppend empties the caller's list too.
 */
package com.brirara.koudaifudao.utils;

import android.util.Log;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AACTrackImpl;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;
import com.googlecode.mp4parser.authoring.tracks.h264.H264TrackImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class VideoCompile
{
	private ArrayList<String> mVideolist;
	private ArrayList<FileInputStream> mFislist;
	private ArrayList<Movie> mMovielist;
	private String mOutputname;

	public VideoCompile()
	{
		FileInputStream fis;
		try
		{
			// Input and output paths are fixed, and the conversion runs as soon as the object is
			// built.
			fis = new FileInputStream("/sdcard/camera.h264");
			try
			{
				H264TrackImpl h264Track = new H264TrackImpl(new FileDataSourceImpl(fis.getChannel()));
				Movie m = new Movie();
				m.addTrack(h264Track);
				// The container is built in memory. Its bytes reach the file only in
				// writeContainer, which runs while both streams are still open.
				Container out = new DefaultMp4Builder().build(m);

				FileOutputStream fos = new FileOutputStream(new File(
						"/sdcard/camera.mp4"));
				try
				{
					FileChannel fc = fos.getChannel();
					out.writeContainer(fc);
				}
				finally
				{
					fos.close();
				}
			}
			finally
			{
				fis.close();
			}

		} catch (FileNotFoundException e)
		{
			e.printStackTrace();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * The AAC track is added only when isAcc is true and fin is given. fin is never closed here,
	 * so the caller keeps ownership of it.
	 */
	public static void Transformation(String H264FileName,String Mp4FileName,FileInputStream fin,boolean isAcc)
	{
		FileChannel fis;
		try
		{
			fis = new FileInputStream(H264FileName).getChannel();
			if (fis==null)
			{
				return;
			}
			try
			{
				H264TrackImpl h264Track = new H264TrackImpl(new FileDataSourceImpl(fis));
				Movie m = new Movie();
				if (isAcc&&fin != null&&fin.getChannel()!=null)
				{
					AACTrackImpl aacTrack = new AACTrackImpl(new FileDataSourceImpl(fin.getChannel()));
					m.addTrack(aacTrack);
				}
				m.addTrack(h264Track);
				Container out = new DefaultMp4Builder().build(m);

				FileOutputStream fos = new FileOutputStream(new File(
						Mp4FileName));
				try
				{
					FileChannel fc = fos.getChannel();
					out.writeContainer(fc);
				}
				finally
				{
					fos.close();
				}
			}
			finally
			{
				// The H.264 channel is closed after the output has been written and closed, even
				// when writing throws.
				fis.close();
			}

		} catch (FileNotFoundException e)
		{
			// Both failures are only logged, so a caller can tell that conversion failed only by
			// the missing output file.
			Log.e("FileNotFoundException", "FileNotFoundException");
			e.printStackTrace();
		} catch (IOException e)
		{
			Log.e("IOException", "IOException");
			e.printStackTrace();
		}
	}

	public VideoCompile(ArrayList<String> sources)
	{
		mVideolist = sources;
		mFislist = new ArrayList<FileInputStream>();
		mMovielist = new ArrayList<Movie>();
		// Every joined movie goes to the same MyMovie/dest.mp4 path, so each call replaces the
		// previous result.
		mOutputname = SdCard.getInstance().GetSdPath() + "MyMovie"
				+ "/dest.mp4";
	}

	public void VideoAppend() throws IOException
	{
		FileInputStream fis;
		try
		{
			for (String videoPath : mVideolist)
			{
				fis = new FileInputStream(videoPath);
				// Each stream stays open in mFislist until the finally block, after writing,
				// because the parsed tracks are built on its channel.
				mFislist.add(fis);

				Movie m = new Movie();
				m = MovieCreator.build(new FileDataSourceImpl(fis.getChannel()));
				mMovielist.add(m);
			}

			List<Track> VideoTrack = new LinkedList<Track>();
			List<Track> AudioTrack = new LinkedList<Track>();

			for (Movie m : mMovielist)
			{
				for (Track t : m.getTracks())
				{
					// Tracks whose handler is neither "soun" nor "vide" are left out of the
					// result.
					if (t.getHandler().equals("soun"))
					{
						AudioTrack.add(t);
					}
					if (t.getHandler().equals("vide"))
					{
						VideoTrack.add(t);
					}
				}
			}
			Movie result = new Movie();

			if (AudioTrack.size() > 0)
			{
				// AppendTrack plays its tracks in list order. For sources A and B, the audio is
				// A's audio followed by B's.
				result.addTrack(new AppendTrack(
						AudioTrack.toArray(new Track[AudioTrack
								.size()])));
			}
			if (VideoTrack.size() > 0)
			{
				result.addTrack(new AppendTrack(
						VideoTrack.toArray(new Track[VideoTrack
								.size()])));
			}

			Container out = new DefaultMp4Builder().build(result);

			RandomAccessFile raf = new RandomAccessFile(mOutputname, "rw");

			FileChannel fc = raf.getChannel();

			try
			{
				// Truncating first stops a longer file left at this path from keeping its old
				// trailing bytes.
				raf.setLength(0);
				out.writeContainer(fc);
			}
			finally
			{
				// Closing the channel also closes the RandomAccessFile it came from.
				fc.close();
			}
		}
		finally
		{
			for (FileInputStream is : mFislist)
			{
				is.close();
			}
			
			mFislist.clear();
			mMovielist.clear();
		}
		// The source list is cleared only when the whole join succeeded. After a failure the paths
		// remain, and only the streams and movies are dropped.
		mVideolist.clear();
		
	}
}
