package cn.com.dravavex.speedmaster;

import cn.com.dravavex.speedmaster.IPlayerCallback;
import cn.com.dravavex.speedmaster.vo.MusicVO;

/**
 * The music player service, bound by the music panel.
 */
interface MusicPlayer {
    void playItem(in MusicVO music);

    void playOrPause();

    void prev();

    void next();

    void dataChange(in List<MusicVO> list, int index, int mode);

    void registerCallback(IPlayerCallback callback);

    void unRegisterCallback(IPlayerCallback callback);
}
