/*
 * Carries one selected-video URI string between the store and the service.
 */
package com.appspot.sohguanh.SoundOnlyVideoAd;

class Node {
    public String m_selectedVideo;

    public Node(String selectedVideo){
        m_selectedVideo  = selectedVideo;
    }

}
