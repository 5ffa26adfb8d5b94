/*
 * Turns raw records into per-field string arrays. Each accessor allocates an array the size of
 * all_data, runs one DataAnalysis extractor over every record in order, keeps the result in its
 * field and returns it. Results are rebuilt on every call, and entry i of any returned array comes
 * from all_data[i]. When built from a method name, count stays 0 and all_data null, so every
 * accessor returns an empty array without touching the data.
 */
package org.quamelor.data;

/**
 * 调用DataAnalysis，取值,并且缓存相应的结果
 */
public class Storage {
	
	private String[] getIdPosition = null;         //存放id值
	private String[] getTitlePosition = null;      //存放标题
	private String[] getTimePosition = null;       //存放原价
	private String[] getPricePosition = null;      //存放折扣
	private String[] getImagePosition = null;      //存放图片地址
	private String[] getImageHttpPosition = null;  //存放真实的图片地址
	
	private String[] getKilomster = null;          //线路服务
	
	private String[] getDatatime = null;           //酒店服务
	/**
	 * Filled by getPiao and getPiaoprice, each from its own extractor.
	 */
	private String[] getPiao = null;
	private String[] getPiaoprice = null;
	
	/**
	 * Raw records. Their number sets count, the size of every array built below.
	 */
	private String[] all_data = null; 
	private DataAnalysis data = null;
	private int count = 0;
	
	/**
	 * methodName is not read; only the DataAnalysis helper is created.
	 */
	public Storage(String methodName){
		
		data = new DataAnalysis();
	
	}
	
	public Storage(String[] all_data){
		
		this.all_data = all_data;
		// A null all_data throws here. An empty one gives count 0 and empty results from every
		// accessor.
		count = all_data.length;
		
		data = new DataAnalysis();
	
	}
	
	/**
	 * Example: three records give a three-element array whose entry i is the id that getWebId
	 * finds in record i.
	 */
	public String[] id(){
		
		getIdPosition = new String[count];
		for(int i = 0; i < count; i++){
			getIdPosition[i] = data.getWebId(all_data[i]);
		}
		
		return getIdPosition;
	}
	
	public String[] title(){
		
		getTitlePosition = new String[count];
		for(int i = 0; i < count; i++){
			getTitlePosition[i] = data.getTitle(all_data[i]);
		}
		
		return getTitlePosition;
	}
	
	public String[] time(){
		
		getTimePosition = new String[count];
		for(int i = 0; i < count; i++){
			getTimePosition[i] = data.getTime(all_data[i]);
		}
		
		return getTimePosition;
	}
	
	public String[] price(){
		
		getPricePosition = new String[count];
		for(int i = 0; i < count; i++){
			getPricePosition[i] = data.getPrice(all_data[i]);
		}
		
		return getPricePosition;	
	}
	
	/**
	 * The method shares its name with the field it refills; like the others, it rebuilds the array
	 * on each call.
	 */
	public String[] getDatatime(){
		getDatatime = new String[count];
		for(int i = 0; i < count; i++){
			getDatatime[i] = data.getDatatime(all_data[i]);
		}
		
		return getDatatime;	
	}
	
	public String[] getPiao(){
		
		getPiao = new String[count];
		for(int i = 0; i < count; i++){
			getPiao[i] = data.getPiao(all_data[i]);
		}
		
		return getPiao;	
	}
	
	public String[] getPiaoprice(){
		
		getPiaoprice = new String[count];
		for(int i = 0; i < count; i++){
			getPiaoprice[i] = data.getPiaoprice(all_data[i]);
		}
		
		return getPiaoprice;
	}

	public String[] image(){
		
		getImagePosition = new String[count];
		for(int i = 0; i < count; i++){
			getImagePosition[i] = data.getImage(all_data[i]);
		}
		
		return getImagePosition;
	}
	
	public String[] imageHttp(){
		
		getImageHttpPosition = new String[count];
		for(int i = 0; i < count; i++){
			getImageHttpPosition[i] = data.getImageHttp(all_data[i]);
		}
		
		return getImageHttpPosition;
	}
	
	public String[] kilomster(){
	
		getKilomster = new String[count];
		for(int i = 0; i < count; i++){
			getKilomster[i] = data.getKilomster(all_data[i]);
		}
		return getKilomster;
		
	}
}
