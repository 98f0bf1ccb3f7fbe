package cn.com.dravavex.speedmaster.vo;

parcelable MusicVO;
