// Stand-in for the MultiSDK aggregator's anti-addiction answer.
package com.dralevex.sdk.beans;

public class FcmInfo {
    public int age;
    public boolean realName;
    public String ext;
    public boolean resumeGame;
    public String uid;

    public void setAge(int age) {
        this.age = age;
    }

    public void setRealName(boolean realName) {
        this.realName = realName;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setResumeGame(boolean resumeGame) {
        this.resumeGame = resumeGame;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
