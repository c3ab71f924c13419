/*
 * Bean for one skin entry. It holds name, path, download URLs, descriptive text, rating, size,
 * sort order, version and two bitmaps. The preview bitmap and its load state share the object's
 * monitor, so the code that loads the image and the code that draws it see matching values. The
 * author icon and every other field have no locking.
 */
package com.ralrazo.CommData;

import android.graphics.Bitmap;

import java.util.Date;

public class BkItemInfo {
	
	/**
	 * Values for m_SkinPreviewState: idle, downloading and error.
	 */
	public final static int IMG_STATE_IDLE = 0;
	public final static int IMG_STATE_DOLOADING = 1;
	public final static int IMG_STATE_ERROR = 2;
	
	private static final long serialVersionUID = 6916805313459775759L; 
	/**
	 * Separate from mFlag. This boolean is reached through isM_bFlag and setM_bFlag, while mFlag
	 * is an int reached through getFlag and setFlag.
	 */
	private boolean m_bFlag = false;
	
	private String m_strName;
	private String m_strPath;
	
	private int m_skinId;
	private String m_PreviewUrl = "";    // 预览图片
	private String m_skinUrl = "";       // 下载地址
	private String m_Describe = "";      // 皮肤描述
	private String m_Dimension = "";     // 分屏辨率
	/**
	 * Stays null until setPublishDate is called, so getPublishDate callers must handle null.
	 */
	private Date m_publishDate = null;   // 发布日期
	private String m_OtherDescribe = ""; // 其他描述
	private float m_Rating;              // 质量等级
	/**
	 * Int download status, read and written through getFlag and setFlag.
	 */
	private int mFlag;                   // 关于已下载状态
	private int m_SkinSize;              // 皮肤文件的大小
	private int m_nSort;
	private String mVersion;//皮肤版本号
	private Bitmap m_bmpPreview;         // 预览的图片
	private Bitmap m_bmpAuthorIco;       // 作者头像
	/**
	 * Starts idle. Changing it through setPreviewState holds the same lock as the bitmap
	 * accessors.
	 */
	private int m_SkinPreviewState = IMG_STATE_IDLE;             // 预览图获取的状态
	private boolean m_bSetuped = false;  // 是否被应用？
	
	private String m_skinName = "";//皮肤名称
	private String m_author = "";//作者
	private long m_createTime = 0;//创建时间
	private String m_detailInfo = "";//详细介绍
	private int m_downloadCount = 0;
	
	public boolean isM_bFlag() {
		return m_bFlag;
	}
	public void setM_bFlag(boolean m_bFlag) {
		this.m_bFlag = m_bFlag;
	}
	public String getM_strName() {
		return m_strName;
	}
	public void setM_strName(String m_strName) {
		this.m_strName = m_strName;
	}
	public String getM_strPath() {
		return m_strPath;
	}
	public void setM_strPath(String m_strPath) {
		this.m_strPath = m_strPath;
	}
	
	public String getSkinName() {
		return m_skinName;
	}
	public void setSkinName(String skinName) {
		m_skinName = skinName;
	}
	public String getAuthor() {
		return m_author;
	}
	public void setAuthor(String author) {
		m_author = author;
	}
	public long getCreateTime() {
		return m_createTime;
	}
	public void setCreateTime(long createTime) {
		m_createTime = createTime;
	}
	public String getDetailInfo() {
		return m_detailInfo;
	}
	public void setDetailInfo(String detailInfo) {
		m_detailInfo = detailInfo;
	}
	
	public int getDownloadCount() {
		return m_downloadCount;
	}
	public void setDownloadCount(int downloadCount) {
		m_downloadCount = downloadCount;
	}
	
	public int getSkinId(){
		return m_skinId;
	}
	
	public String getPreviewUrl(){
		return m_PreviewUrl;
	}
	
	public String getSkinUrl(){
		return m_skinUrl;
	}
	
	public String getDimension(){
		return m_Dimension;
	}
	
	public Date getPublishDate(){
		return m_publishDate;
	}
	
	public String getOtherDescribe(){
		return m_OtherDescribe;
	}
	
	public float getRating(){
		return m_Rating;
	}
	
	public int getFlag(){
		return mFlag;
	}
	
	public int getSkinSize(){
		return m_SkinSize;
	}
	/**
	 * Stored as an int but returned widened to long, while setSort takes an int.
	 */
	public long getSort(){
		return m_nSort;
	}
	public void setSkinId(int nId){
		m_skinId = nId;
	}
	
	public void setPreviewUrl(String url){
		m_PreviewUrl = url;
	}
	
	public void setSkinUrl(String url){
		m_skinUrl = url;
	}
	
	public void setDimension(String Dim){
		m_Dimension = Dim;
	}
	
	/**
	 * Takes epoch milliseconds. For example, 0 gives the Date at the epoch, not null.
	 */
	public void setPublishDate(long publishTime){
		m_publishDate = new Date(publishTime);
	}
	
	public void setOtherDescribe(String otherDescribe){
		m_OtherDescribe = otherDescribe;
	}
	
	public void setRating(float rating){
		m_Rating = rating;
	}
	
	public void setFlag(int nFlag){
		mFlag = nFlag;
	}
	public void setSkinSize(int nSize){
		m_SkinSize = nSize;
	}
	public void setSort(int nSort){
		m_nSort = nSort;
	}
	public String getDescribe() {
		return m_Describe;
	}
	public void setDescribe(String m_Describe) {
		this.m_Describe = m_Describe;
	}
	
	/**
	 * Synchronized with setPreviewBitmap and the preview state accessors, so each read sees the
	 * latest completed write from another thread.
	 */
	public synchronized Bitmap getPreviewBitmap(){
		return m_bmpPreview;
	}
	
    public synchronized void setPreviewBitmap(Bitmap bmpPreview){
    	m_bmpPreview = bmpPreview;
	}
    
    /**
     * Unlike the preview bitmap, the author icon accessors take no lock.
     */
    public void setAuthorIcoBitmap(Bitmap bmpAuthorIco){
    	m_bmpAuthorIco = bmpAuthorIco;
	}
    
    public Bitmap getAuthorIcoBitmap(){
		return m_bmpAuthorIco;
	}
    public synchronized int getPreviewState(){
		return m_SkinPreviewState;
	}
    
    public synchronized void setPreviewState(int nPreviewState){
    	m_SkinPreviewState = nPreviewState;
	}
	
	public boolean isSetuped() {
		return m_bSetuped;
	}
	public void setSetuped(boolean bSetuped) {
        this.m_bSetuped = bSetuped;
    }
	public String getmVersion() {
		return mVersion;
	}
	public void setmVersion(String mVersion) {
		this.mVersion = mVersion;
	}
	
    
}
