/* Stand-in for the photo-filter library's native part "NativeImageProcessor": EditActivity only loads it
   (System.loadLibrary in its static block) and calls none of its functions, so it holds nothing. */
int native_image_processor_stand_in;
