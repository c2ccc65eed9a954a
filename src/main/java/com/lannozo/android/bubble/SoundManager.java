/*
 * Wraps an Android SoundPool for short sound effects played at the music stream's current volume.
 * initSounds must run first, since it creates the pool (at most four streams at once), the index
 * map and the audio manager that every other method uses. addSound files each loaded sample under
 * a caller-chosen index, which playSound and playLoopedSound look up.
 */
package com.lannozo.android.bubble;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public class SoundManager {

  private SoundPool mSoundPool;
  private HashMap<Integer, Integer> mSoundPoolMap;
  private AudioManager  mAudioManager;
  private Context mContext;

  public void initSounds(Context theContext) { 
    mContext = theContext;
    mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
    mSoundPoolMap = new HashMap<Integer, Integer>(); 
    mAudioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
  }

  public void addSound(int Index,int SoundID) {
    // Adding a sound under an index already in use replaces the earlier sample id.
    mSoundPoolMap.put(Index, mSoundPool.load(mContext, SoundID, 1));
  }

  public void playSound(int Index) {
    int streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    mSoundPool.play(mSoundPoolMap.get(Index), streamVolume, streamVolume, 1, 0, 1f);
  }
  
  public int playLoopedSound(int index) {
    int streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    // A loop count of -1 repeats until stopped: the returned stream id is what stopSound takes.
    return mSoundPool.play(mSoundPoolMap.get(index), streamVolume, streamVolume, 1, -1, 1f);
  }

  public void stopSound(int streamId) {
    mSoundPool.stop(streamId);
  }
  
  
}
