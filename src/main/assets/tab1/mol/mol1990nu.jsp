#head
<p>Tử vi trọn đời tuổi Canh Ngọ (1990), Nữ mạng: bài mẫu.</p>
<img src="images/nu.png">
