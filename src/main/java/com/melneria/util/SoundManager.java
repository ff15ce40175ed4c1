/*
 * Wraps a SoundPool so that sounds registered under caller-chosen integer indexes play at the
 * device's music volume. initSounds must run first, and addSound must run for an index before that
 * index is played. The map ties each caller index to the sound id SoundPool returns.
 */
package com.melneria.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public class SoundManager {
	
	private SoundPool  mSoundPool;
	private HashMap mSoundPoolMap;
	private AudioManager  mAudioManager;
	private Context  mContext;
	
	public void initSounds(Context theContext) { 
		mContext = theContext;
		// At most four sounds play at once, on the music stream.
		mSoundPool = new SoundPool(4,AudioManager.STREAM_MUSIC,0);
		mSoundPoolMap = new HashMap(); 
		mAudioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
	} 
	                                                                 
	public void addSound(int Index,int SoundID)
	{
	    mSoundPoolMap.put(Index, mSoundPool.load(mContext, SoundID, Index));
	}

	public void  playSound(int index,float volume) { 
		float streamVolume = streamVolumeShare();
		// Example: stream volume 5 of a maximum of 15 gives 0.333, and with volume 0.6 each
		// channel gets 0.2. The sound plays at priority 1, once, at normal rate.
		mSoundPool.play((Integer)mSoundPoolMap.get(index), streamVolume * volume, streamVolume * volume, 1, 0, 1f); 
	} 

	public void  playSound(int index) { 
	    playSound(index, 1); 
	}

	public void playLoopedSound(int index) { 
		float streamVolume = streamVolumeShare();
		// A loop count of -1 repeats the sound until it is stopped.
		mSoundPool.play((Integer)mSoundPoolMap.get(index), streamVolume, streamVolume, 1, -1, 1f); 
	}

	/**
	 * SoundPool takes volumes from 0 to 1, so the stream volume is taken as a share of its maximum.
	 */
	private float streamVolumeShare() {
		return mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / (float) mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	}
}
