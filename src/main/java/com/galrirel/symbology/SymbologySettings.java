package com.galrirel.symbology;

/**
 * This class 'SymbologySettings' holds the settings for supported barcode scanner class. 
 * <br> Please use this object to access individual barcode scanner settings as below, 
 * <br> To enable or disable code39 barcode using {@link SymbologySettings} as
 * <pre>
 *  symbologySettings.code39.setEnable(true);
 * </pre>
 */
public class SymbologySettings {

	/** 
	 * Codabar barcode settings. 
	 */
	public final Codabar2 codabar;
	/** 
	 * Codablock A barcode settings. 
	 */
	public final CodablockA codablockA;
	/** 
	 * Codablock F barcode settings. 
	 */
	public final CodablockF codablockF;
	/** 
	 * Code 11 barcode settings. 
	 */
	public final Code112 code11;
	/** 
	 * Code 128 barcode settings.
	 * */
	public final Code1282 code128;
	/** 
	 * Standard 2 of 5 barcode settings.
	 * */
	public final Standard2Of5Setting standard2Of5;
	/** 
	 * Code 39 barcode settings.
	 */
	public final Code392 code39;
	/** 
	 * Code 93 barcode settings.
	 */
	public final Code932 code93;
	/** 
	 * Data matrix barcode settings.
	 */
	public final DataMatrixSettings dataMatrix;
	/** 
	 * Interleaved 2 of 5 barcode settings.
	 */
	public final Interleaved2Of5Setting interleaved2Of5;
	/** 
	 * Matrix 2 of 5 barcode settings.
	 */
	public final Matrix2Of5Setting matrix2Of5;
	/** 
	 * Maxicode barcode settings.
	 */
	public final MaxicodeSetting maxicode;
	/** 
	 * Micro PDF 417 barcode settings.
	 */
	public final MicroPdf417Setting microPdf417;
	/** 
	 * MSI barcode settings.
	 */
	public final MsiSetting msi;
	/** 
	 * PDF 417 barcode settings.
	 */
	public final Pdf417Setting pdf417;
	/** 
	 * Plessey barcode settings.
	 */
	public final PlesseySetting plessey;
	/** 
	 * QR code barcode settings.
	 */
	public final QrCodeSetting qrCode;
	/** 
	 * GS1 DataBar Omni-directional barcode settings.
	 */
	public final Gs1DataBarOmniDirectionalSetting gs1DataBarOmniDirectional;
	/** 
	 * GS1 DataBar Expanded barcode settings.
	 */
	public final Gs1DataBarExpandedSetting gs1DataBarExpanded;
	/** 
	 * GS1 DataBar Limited barcode settings.
	 */
	public final Gs1DataBarLimitedSetting gs1DataBarLimited;
	/** 
	 * Telepen barcode settings.
	 */
	public final TelepenSetting telepen;
	/** 
	 * GS1 composite barcode settings.
	 */
	public final Gs1CompositeSettings gs1Composite;
	/** 
	 * EAN/UPC barcode settings. 
	 */
	public final EanUpcSettings eanUpc;
	/** 
	 * Australian post barcode settings.
	 */
	public final AustralianPost australianPost;
	/** 
	 * Aztec barcode settings.
	 */
	public final Aztec2 aztec;
	/** 
	 * BPO barcode settings.
	 */
	public final Bpo bpo;
	/** 
	 * Canada post barcode settings.
	 */
	public final CanadaPost canadaPost;
	/** 
	 * Dutch post barcode settings.
	 */
	public final DutchPostSettings dutchPost;
	/** 
	 * Infomail barcode settings.
	 */
	public final InfomailSetting infomail;
	/** 
	 * Intelligent mail settings.
	 */
	public final IntelligentMailSetting intelligentMail;
	/** 
	 * Japan post barcode settings.
	 */
	public final JapanPostSetting japanPost;
	/** 
	 * Planet barcode settings.
	 */
	public final PlanetSetting planet;
	/** 
	 * Postnet barcode settings.
	 */
	public final PostnetSetting postnet;
	/** 
	 * Sweden post barcode settings.
	 */
	public final SwedenPostSetting swedenPost;
	/** 
	 * TLC39 barcode settings.
	 */
	public final Tlc39Setting tlc39;
	/** 
	 * Han xin barcode settings.
	 */
	public final HanXinSetting hanXin;

	private String deviceName = null;

	SymbologySettings(String device)
	{
		this.deviceName = device;
		codabar = new Codabar2(this, device);
		codablockA = new CodablockA(this, device);
		codablockF = new CodablockF(this, device);
		code11 = new Code112(this, device);
		code128 = new Code1282(this, device);
		standard2Of5 = new Standard2Of5Setting(this, device);
		code39 = new Code392(this, device);
		code93 = new Code932(this,device);
		dataMatrix = new DataMatrixSettings(this, device);
		interleaved2Of5 = new Interleaved2Of5Setting(this,device);
		matrix2Of5 = new Matrix2Of5Setting(this,device);
		maxicode = new MaxicodeSetting(this, device);
		microPdf417 = new MicroPdf417Setting(this, device);
		msi = new MsiSetting(this, device);
		pdf417 = new Pdf417Setting(this, device);
		plessey = new PlesseySetting(this, device);
		qrCode = new QrCodeSetting(this, device);
		gs1DataBarOmniDirectional = new Gs1DataBarOmniDirectionalSetting(this, device);
		gs1DataBarExpanded = new Gs1DataBarExpandedSetting(this, device);
		gs1DataBarLimited = new Gs1DataBarLimitedSetting(this, device);
		telepen = new TelepenSetting(this, device);
		gs1Composite = new Gs1CompositeSettings(this, device);
		eanUpc = new EanUpcSettings(this, device);
		australianPost = new AustralianPost(this, device);
		aztec = new Aztec2(this, device);
		bpo = new Bpo(this, device);
		canadaPost = new CanadaPost(this,device);
		dutchPost = new DutchPostSettings(this, device);
		infomail = new InfomailSetting(this, device);
		intelligentMail = new IntelligentMailSetting(this, device);
		japanPost = new JapanPostSetting(this, device);
		planet = new PlanetSetting(this, device);
		postnet = new PostnetSetting(this, device);
		swedenPost = new SwedenPostSetting(this, device);
		tlc39 = new Tlc39Setting(this, device);
		hanXin = new HanXinSetting(this, device);
	}
}
