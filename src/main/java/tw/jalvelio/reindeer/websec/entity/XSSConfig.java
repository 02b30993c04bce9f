/*
 * Holds the XSS filter settings as a JAXB-bound bean under the root element XSSConfig. Each
 * getter's annotation names its XML element, and each getter is paired with a setter for
 * unmarshalling. Booleans absent from the XML stay false, and absent strings and lists stay null.
 */
package tw.jalvelio.reindeer.websec.entity;

import com.sun.xml.txw2.annotation.XmlCDATA;

import java.io.Serializable;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * XSS配置
 * 
 */
@XmlRootElement(name="XSSConfig")
public class XSSConfig implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 是否检查请求头
	 */
	private boolean isCheckHeader;
	
	/**
	 * 是否检查请求参数
	 */
	private boolean isCheckParameter;
	
	/**
	 * 是否记录日志
	 */
	private boolean isLog;
	
	/**
	 * 是否支持多个xss过滤
	 */
	private boolean isChain;
	
	/**
	 * 是否替换非法字符
	 */
	private boolean isReplace;
	
	/**
	 * 是否检查url
	 */
	private boolean isCheckUrl;
	
	/**
	 * 错误重定向页面
	 */
	private String errorUrl;
	
	/**
	 * 替换非法字符规则
	 */
	private String replaceRegex;
	
	/**
	 * 正则表达式集合
	 */
	private List<String> regexList;
	
	/**
	 * 排除url集合
	 */
	private List<String> excludeUrlList;

	/**
	 * The getter and setter form one property whose XML element name is set explicitly, so the
	 * element keeps the "is" prefix.
	 */
	@XmlElement(name="isCheckHeader")
	public boolean isCheckHeader() {
		return isCheckHeader;
	}

	public void setCheckHeader(boolean isCheckHeader) {
		this.isCheckHeader = isCheckHeader;
	}

	@XmlElement(name="isCheckParameter")
	public boolean isCheckParameter() {
		return isCheckParameter;
	}

	public void setCheckParameter(boolean isCheckParameter) {
		this.isCheckParameter = isCheckParameter;
	}

	@XmlElement(name="isLog")
	public boolean isLog() {
		return isLog;
	}

	public void setLog(boolean isLog) {
		this.isLog = isLog;
	}

	@XmlElement(name="isChain")
	public boolean isChain() {
		return isChain;
	}

	public void setChain(boolean isChain) {
		this.isChain = isChain;
	}

	@XmlElement(name="isReplace")
	public boolean isReplace() {
		return isReplace;
	}

	public void setReplace(boolean isReplace) {
		this.isReplace = isReplace;
	}

	@XmlElement(name="isCheckUrl")
	public boolean isCheckUrl() {
		return isCheckUrl;
	}

	public void setCheckUrl(boolean isCheckUrl) {
		this.isCheckUrl = isCheckUrl;
	}

	@XmlElement(name="errorUrl")
	public String getErrorUrl() {
		return errorUrl;
	}

	public void setErrorUrl(String errorUrl) {
		this.errorUrl = errorUrl;
	}

	/**
	 * The replacement pattern is marked as CDATA, which lets regex characters such as < and & be
	 * written unescaped.
	 */
	@XmlElement(name="replaceRegex")
	@XmlCDATA
	public String getReplaceRegex() {
		return replaceRegex;
	}

	public void setReplaceRegex(String replaceRegex) {
		this.replaceRegex = replaceRegex;
	}

	/**
	 * The patterns are read from a regexList element that wraps one regex element per pattern,
	 * each marked as CDATA.
	 */
	@XmlElementWrapper(name="regexList") 
	@XmlElement(name="regex") 
	@XmlCDATA
	public List<String> getRegexList() {
		return regexList;
	}

	public void setRegexList(List<String> regexList) {
		this.regexList = regexList;
	}

	/**
	 * The excluded URLs come from an excludeUrlList element that wraps one url element per entry.
	 */
	@XmlElementWrapper(name="excludeUrlList") 
	@XmlElement(name="url") 
	public List<String> getExcludeUrlList() {
		return excludeUrlList;
	}

	public void setExcludeUrlList(List<String> excludeUrlList) {
		this.excludeUrlList = excludeUrlList;
	}
}
