/*
 * Reads the chest task state from the top-level json and redefines success() as flag == 1, so
 * callers test the server flag rather than the transport status.
 */
package com.lanveria.bigtwopoker.net.php.response;

import com.lanveria.bigtwopoker.net.php.PHPResult;

import org.json.JSONObject;

/**破产大宝箱任务初始化 */
public class ResultChestTaskInit extends BaseResultBean {

	public int flag = 0;
	public int stepcount = 0;
	public int nowcount = 0;
	public int money = 0;
	public int steplimit = 0;
	
	public ResultChestTaskInit(PHPResult result) {
		super(result);
		JSONObject jObj = getJson();
		if (jObj != null) {
			this.flag = jObj.optInt("flag",0);
			this.stepcount = jObj.optInt("stepcount",0);
			this.nowcount = jObj.optInt("nowcount", 0);
			this.money = jObj.optInt("money", 0);
			this.steplimit = jObj.optInt("steplimit", 0);
		}
	}
	
	/**
	 * Holds no PHPResult, so only the field-based methods apply. All three return false here
	 * because every field is 0.
	 */
	public ResultChestTaskInit() {
    	super(null);
    }

	@Override
    public boolean success(){
    	return this.flag == 1;
    }
    
    public boolean isOver(){
    	return this.steplimit == 1;
    }
    
    /**是否可领奖*/
    public boolean isCanReward(){
    	// Example: stepcount 3 with nowcount 3 gives true. A stepcount of 0 always gives false.
    	return (stepcount != 0 && stepcount <= nowcount);
    }
    
}
