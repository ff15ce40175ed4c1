package com.melneria.prodog.config;

/**   
 * 用于Fragment保存和恢复数据状态的接口
 *   
 */
public interface SaveStateFragment {
    /**
     * 保存数据和状态
     *   
     */
    public abstract void saveState();
    
    /**
     * 恢复数据和状态
     *   
     */
    public abstract void restoreState();
}
