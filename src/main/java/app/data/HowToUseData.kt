/*
 * Supplies the fixed, ordered pages of an app usage guide, each pairing a numbered step, a
 * drawable resource and a multi-line Japanese description. Callers take list() and read the
 * entries in order. newInstance is the only place the three properties are filled, using the
 * no-argument constructor and then the mutable setters.
 */
package app.data

import java.io.Serializable
import jp.ne.telriro.greenplannning.rekishikaidostamp.R

class HowToUseData: Serializable {

    var howToUseId: Int = 0
    /**
     * Holds an R.drawable resource id, not the image itself.
     */
    var photoId : Int = 0
    /**
     * Line breaks inside the text come from embedded \n characters joined by the + concatenations
     * below.
     */
    var descript : String = ""

    companion object {

        /**
         * Sets each field through its public setter after the no-argument constructor, with no
         * check on the id or the text.
         */
        fun newInstance(howToUseId: Int, photoId: Int, descript: String): HowToUseData {

            val item = HowToUseData()
            item.howToUseId = howToUseId
            item.photoId = photoId
            item.descript = descript

            return item
        }

        /**
         * Builds a new list on every call, so entries returned to one caller are separate objects
         * from those of another call. Ids run 1 to 5 in list order, matching capture01 to
         * capture05.
         */
        fun list() : List<HowToUseData>{

            var list: MutableList<HowToUseData> = mutableListOf()

            list.add(HowToUseData.newInstance(1 , R.drawable.capture01 ,
                "マップ画面では、マップ上にスタンプ獲得スポットの番号が表示されています。\n" +
                        "番号をタップすると、スポットの詳細情報を確認することができます。\n" +
                        "※マップ機能をご利用になるには、ネットワーク環境が必要となります。\n" +
                        "※スタンプラリーのワンポイントとして観光ボランティアガイドが歴史街道エリアをご案内いたします。詳しくは、こちらへ\n" +
                        "https://www.tourism.example/volunteer_guide/"))

            list.add(HowToUseData.newInstance(2 , R.drawable.capture02 ,
                "スポット詳細画面では、スタンプ獲得スポットの写真と説明文が表示されます。\n" +
                        "また、「ここへ行く」ボタンをタップすると、現在地からスポットまでの経路をご確認頂けます。\n" +
                        "※経路案内は他のマップアプリが起動します。このときスポットに近付いてもスタンプを獲得することはできません。スタンプを獲得するには本アプリの画面を表示してください。"))

            list.add(HowToUseData.newInstance(3 , R.drawable.capture03 ,
                "スポットに近づきますと、アプリ画面に、「獲得できるスタンプがあります」ダイアログが表示されます。\n" +
                        "このとき、「ゲットする」ボタンをタップすることで、スタンプを獲得することができます。\n" +
                        "※スタンプ獲得機能を使用するためには、本アプリで位置情報を利用することを許可することが必要となります。\n" +
                        "※スポットに近づいてもスタンプ獲得画面が立ち上がらない場合は、一度アプリを閉じて立ち上げ直してください。"))

            list.add(HowToUseData.newInstance(4 , R.drawable.capture04 ,
                "スタンプリスト画面では、これまでに獲得したスタンプをご覧頂けます。\n" +
                        "また、スタンプ５つ(歴史街道スタンプ３つ、鉄道スタンプ２つ)を獲得するごとに1回、懸賞に応募することができます。\n" +
                        "応募が可能になりますと、画面下の「応募する」ボタンがタップできるようになりますので、そちらをタップし、遷移したフォーム画面で必要な情報を記入し、ご応募ください。"))

            list.add(HowToUseData.newInstance(5 , R.drawable.capture05 ,
                "※機種変更やアプリ再インストール（更新インストールは除く）を行うとデータは引き継がれません。\n" +
                        "・スタンプラリーに関する通信費用等は利用者の負担になります。\n" +
                        "・デジタルスタンプの設定場所によっては入場料が必要となることがありますので、あらかじめご了承ください。\n" +
                        "・スタンプを設定した施設は、営業時間短縮や臨時休業となることがございます。お出かけの際は、HP・電話等で最新の情報をご確認願います。\n" +
                        "・利用者から取得した個人情報は抽選、賞品の発送、お問い合わせ等に利用します。また個人を特定しない統計情報としても活用いたします。"))

            return  list
        }
    }
}
