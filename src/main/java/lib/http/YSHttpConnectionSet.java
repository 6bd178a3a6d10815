/*
 * Groups several connections so the manager can handle them as one. Executing the set starts every
 * member with the set as that member's listener. The set reports to its own manager listener once
 * all members have succeeded. It never uses the parent's parameter object, so its name comes from
 * the constructor.
 */
package lib.http;

import java.util.ArrayList;
import java.util.List;

/**
 * 通信処理
 */
public class YSHttpConnectionSet extends	YSHttpConnection implements OnYSHttpForManagerListener  {

    private final String name;
    private int mCompletedCount;
    private List<YSHttpConnection> mConnectionList;

    public YSHttpConnectionSet(String name) {
        super(null);
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void clear() {
        if (mConnectionList == null) return;

        for (int i=0; i<mConnectionList.size(); i++) {
            mConnectionList.get(i).clear();
        }
        mConnectionList.clear();
        mConnectionList = null;
    }

    /**
     * 実行
     */
    void execute() {
        // The counter is reset so that a set executed again counts its completions from zero.
        mCompletedCount = 0;
        for (int i=0; i<getList().size(); i++) {
            getList().get(i).setManagerListener(this);
            getList().get(i).execute();
        }
    }
    /**
     * 一時停止
     */
    void pause() {
        for (int i=0; i<getList().size(); i++) {
            getList().get(i).pause();
        }
    }

    public void onCompletedConnect( YSHttpConnection connection, YSHttpError error, String responseText ) {
        // A member's error is passed straight up, with that member's error and text, without
        // waiting for the other members.
        if (error != YSHttpError.NONE_ERROR && mManagerListener != null) {
            mManagerListener.onCompletedConnect(this, error, responseText);
            return;
        }

        mCompletedCount++;
        // With three members, for example, the first two successes return here, and the third one
        // sends NONE_ERROR.
        if (mCompletedCount < getList().size()) return;

        // 完了のブロードキャストは全てが完了した時点
        if (mManagerListener != null) {
            mManagerListener.onCompletedConnect(this, YSHttpError.NONE_ERROR, null);
        }
    }


    /**
     * 通信処理を追加する
     */
    final public void addConnection(YSHttpConnection item) {
        getList().add(item);
    }

    final public List<YSHttpConnection> getList() {
        if(mConnectionList == null) mConnectionList = new ArrayList<YSHttpConnection>();
        return mConnectionList;
    }

}
